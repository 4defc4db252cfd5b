package talnolor

import de.talnolor.data.Journey
import de.talnolor.data.Stop
import de.talnolor.data.TalnolorDataTypes
import java.security.MessageDigest

/**
 * Helpers on connections, sections and stop times: checksums that identify a connection, the
 * current entry of a result list, journey section indices and differences of times.
 *
 * Times are in the app's form: hhmm plus 2400 per day (1425 is 14:25, 2430 is 0:30 next day).
 */
object ChecksumUtils {

    /** Marks that no result is available (yet). */
    @JvmField
    val MARKER: Any = Symbol("NO_RESULT")

    private class Symbol(val name: String) {
        override fun toString(): String = name
    }

    /** Minutes of an app time. */
    private fun toMinutes(time: Int): Int = time / 2400 * 24 * 60 + time % 2400 / 100 * 60 + time % 100

    /** An app time (days * 2400 + hhmm, signed) of a number of minutes. */
    private fun fromMinutes(minutes: Int): Int {
        val sign = if (minutes < 0) -1 else 1
        val value = minutes * sign
        return sign * (value / (24 * 60) * 2400 + value % (24 * 60) / 60 * 100 + value % 60)
    }

    /**
     * [time] minus [reference], both app times, as an app time difference; read its minutes with
     * ByteArrayTools.calculateDelay.
     */
    @JvmStatic
    fun timeDifference(time: Int, reference: Int): Int = fromMinutes(toMinutes(time) - toMinutes(reference))

    /** Realtime [realtime] minus scheduled [scheduled], both app times, as an app time difference. */
    @JvmStatic
    fun difference(realtime: Int, scheduled: Int): Int = timeDifference(realtime, scheduled)

    /**
     * The time of [stop]: its departure when [departure], else its arrival; the realtime one when
     * known, else the scheduled one. Negative when the stop has no such time.
     */
    @JvmStatic
    fun getStopTime(stop: Stop, departure: Boolean): Int {
        val realtime = if (departure) stop.rtDepartureTime else stop.rtArrivalTime
        if (realtime >= 0) return realtime
        return if (departure) stop.departureTime else stop.arrivalTime
    }

    /** Index of the first section that is a journey (not a walk), or the section count when none is. */
    @JvmStatic
    fun firstJourneySection(connection: Connection): Int {
        for (i in 0 until connection.sectionCount) {
            if (connection.getSection(i) is Journey) return i
        }
        return connection.sectionCount
    }

    /** Index of the last section that is a journey (not a walk), or -1 when none is. */
    @JvmStatic
    fun lastJourneySection(connection: Connection): Int {
        for (i in connection.sectionCount - 1 downTo 0) {
            if (connection.getSection(i) is Journey) return i
        }
        return -1
    }

    /** Indices of the first and last journey sections, or null when the connection has no journey. */
    @JvmStatic
    fun getFirstAndLastJourneyIndex(connection: Connection): IntArray? {
        val first = firstJourneySection(connection)
        if (first >= connection.sectionCount) return null
        return intArrayOf(first, lastJourneySection(connection))
    }

    /** Index of the first section that is not individual (own vehicle, walk), or -1 when there is none. */
    @JvmStatic
    fun findSectionIndex(connection: Connection): Int {
        for (i in 0 until connection.sectionCount) {
            if (connection.getSection(i) !is FootwalkSection) return i
        }
        return -1
    }

    /**
     * Number of stops of [section] (its intermediate stops, and its first and last one when
     * [withEndpoints]), at most [limit] when that is not negative. [stopFilter] is the configured
     * stop filter of the details view.
     */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun countStops(section: ConnectionSection, stopFilter: Any?, withEndpoints: Boolean, limit: Int): Int {
        val all = section.stopCount
        val count = if (withEndpoints) all else maxOf(0, all - 2)
        return if (limit >= 0) minOf(count, limit) else count
    }

    /** True when [stop], departing on day [day] (days since 1980), departs at or after [now]. */
    private fun departsAtOrAfter(day: Int, stop: Stop, now: TalnolorDateTime): Boolean {
        val time = getStopTime(stop, true)
        return TalnolorDateTime(day, maxOf(0, time)) >= now
    }

    /**
     * Index of the first connection of [list] that departs at or after [now]; 0 when none does, so
     * index 0 stands both for "the first one" and "none".
     */
    @JvmStatic
    fun findCurrentConnection(list: ConnectionList, now: TalnolorDateTime): Int {
        for (i in 0 until list.connectionCount) {
            val connection = list.getConnection(i) as Connection
            if (departsAtOrAfter(connection.date.utcOffset, connection.departureStop, now)) return i
        }
        return 0
    }

    /** Index of the first entry of [list] that departs at or after [now]; 0 when none does. */
    @JvmStatic
    fun findCurrentDeparture(list: DepartureList, now: TalnolorDateTime): Int {
        list.forEachIndexed { i, entry ->
            if (departsAtOrAfter(entry.dateTime.utcOffset, entry.stop, now)) return i
        }
        return 0
    }

    /**
     * How many entries of the cached [list] lie before [requestTime], so that the entries from
     * [requestTime] on start at that index; -1 when no entry departs at or after [requestTime] (the
     * cache cannot serve the request).
     */
    @JvmStatic
    fun compareWith(list: List<DepartureEntry>, requestTime: TalnolorDateTime): Int {
        list.forEachIndexed { i, entry ->
            if (departsAtOrAfter(entry.dateTime.utcOffset, entry.stop, requestTime)) return i
        }
        return -1
    }

    /**
     * A checksum identifying [connection]: its sections with their names, stops and scheduled times,
     * and for [TalnolorDataTypes.ConnectionChecksumType.NORMAL] also its date; an ANYDAY checksum
     * matches the same connection on every day.
     */
    @JvmStatic
    fun createChecksum(connection: Connection, type: TalnolorDataTypes.ConnectionChecksumType): String {
        val text = StringBuilder()
        if (type == TalnolorDataTypes.ConnectionChecksumType.NORMAL) {
            text.append(connection.date?.utcOffset).append('|')
        }
        for (i in 0 until connection.sectionCount) {
            val section = connection.getSection(i) ?: continue
            text.append(section.name).append('|')
            appendStop(text, section.departureStop, true)
            appendStop(text, section.arrivalStop, false)
        }
        val digest = MessageDigest.getInstance("MD5").digest(text.toString().toByteArray(Charsets.UTF_8))
        return digest.joinToString("") { "%02x".format(it) }
    }

    /** The same as [createChecksum]. */
    @JvmStatic
    fun computeChecksum(connection: Connection, type: TalnolorDataTypes.ConnectionChecksumType): String =
        createChecksum(connection, type)

    private fun appendStop(text: StringBuilder, stop: Stop?, departure: Boolean) {
        if (stop == null) return
        val location = stop.location
        text.append(location?.name).append('@').append(location?.getGeoPoint()?.latitudeE6).append(',')
            .append(location?.getGeoPoint()?.longitudeE6).append('@')
            .append(if (departure) stop.departureTime else stop.arrivalTime).append('|')
    }
}
