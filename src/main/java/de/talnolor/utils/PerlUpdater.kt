package de.talnolor.utils

import android.os.Handler
import android.os.Looper
import de.talnolor.data.Stop
import de.talnolor.ui.view.perl.PerlView
import talnolor.AllStops
import talnolor.Connection
import talnolor.JourneyConSection
import talnolor.TalnolorDateTime
import talnolor.ViewRunnable

/**
 * Moves the position marker along the perls (the stop dots beside a connection's or a journey's
 * stops) with the real-time progress, and recolours the part already passed. The perls are
 * registered in the order they stand in the list; [update] places the marker by the current time
 * between the real-time (else planned) times of their stops.
 */
class PerlUpdater {

    /** The handler the timer runs on; [ViewRunnable] re-posts itself here every 800 ms. */
    val handler = Handler(Looper.getMainLooper())

    private class Entry(var view: PerlView, val sectionIndex: Int, val stopOffset: Int, val stopIndex: Int)

    private val entries = mutableListOf<Entry>()
    private var connection: Connection? = null
    private var stops: List<Stop?> = emptyList()
    private var date: TalnolorDateTime? = null
    private var dummyPerl: PerlView? = null
    private var recoloring = true

    fun setConnection(connection: Connection) {
        this.connection = connection
        date = connection.date
    }

    fun setStopSequence(allStops: AllStops) {
        stops = (0 until allStops.stopCount).map { allStops.getStop(it) }
        date = allStops.date
    }

    fun setStopSequence(journey: JourneyConSection) {
        stops = (0 until journey.stopCount).map { journey.getStop(it) }
        date = journey.departureDate
    }

    /** A perl that stands in for a stop index whose view is not (or no longer) shown. */
    fun setDummyPerl(perl: PerlView) {
        dummyPerl = perl
    }

    /** A perl between two sections (a change); it follows the perl registered before it. */
    fun addPerl(perl: PerlView) {
        entries.add(Entry(perl, -1, 0, -1))
    }

    /**
     * A perl of a connection's section [sectionIndex]: [stopOffset] 0 is the section's departure
     * stop, -1 its arrival stop.
     */
    fun addPerl(perl: PerlView, sectionIndex: Int, stopOffset: Int) {
        entries.add(Entry(perl, sectionIndex, stopOffset, -1))
    }

    /**
     * The perl of stop [index] of the stop sequence. A recycled view registered before under
     * another index leaves the dummy perl in that place.
     */
    fun addOrUpdatePerl(perl: PerlView, index: Int) {
        val dummy = dummyPerl
        entries.forEach {
            if (it.view === perl && it.stopIndex != index && dummy != null) {
                it.view = dummy
            }
        }
        val existing = entries.firstOrNull { it.stopIndex == index }
        if (existing != null) {
            existing.view = perl
        } else {
            entries.add(Entry(perl, -1, 0, index))
            entries.sortBy { it.stopIndex }
        }
    }

    fun disableRecoloring() {
        recoloring = false
        entries.forEach { it.view.setProgress(0f, -1f) }
    }

    /** Starts updating every 800 ms. */
    fun setTimer() {
        unsetTimer()
        handler.post(ViewRunnable(this, 0))
    }

    fun unsetTimer() {
        handler.removeCallbacksAndMessages(null)
    }

    /** Places the marker and the passed part on every registered perl for the current time. */
    fun update() {
        if (!recoloring || entries.isEmpty()) {
            return
        }
        val now = System.currentTimeMillis()
        // Arrival and departure time of each entry's stop; a change perl takes the times of the
        // perl before it, so its lower line covers the wait for the next section.
        val times = ArrayList<LongArray?>(entries.size)
        var previous: LongArray? = null
        for (entry in entries) {
            val t = timesOf(entry) ?: previous
            times.add(t)
            if (t != null) {
                previous = t
            }
        }
        val passed = FloatArray(entries.size)
        val marker = FloatArray(entries.size) { -1f }
        for (k in entries.indices) {
            val t = times[k] ?: continue
            val arrival = t[0]
            val departure = t[1]
            when {
                now < arrival -> {
                    // Still on the way to this stop: the marker is in the upper half when the
                    // second half of the way from the stop before has begun.
                    val before = (k - 1 downTo 0).firstNotNullOfOrNull { times[it] }
                    if (before != null && now >= before[1]) {
                        val fraction = fraction(now, before[1], arrival)
                        passed[k] = if (fraction >= 0.5f) fraction - 0.5f else 0f
                        if (fraction >= 0.5f) {
                            marker[k] = fraction - 0.5f
                        }
                    }
                }
                now < departure -> {
                    passed[k] = 0.5f
                    marker[k] = 0.5f
                }
                else -> {
                    val after = (k + 1 until entries.size).firstNotNullOfOrNull { times[it] }
                    if (after == null) {
                        passed[k] = if (k == entries.size - 1) 0.5f else 1f
                    } else if (now < after[0]) {
                        val fraction = fraction(now, departure, after[0])
                        if (fraction < 0.5f) {
                            passed[k] = 0.5f + fraction
                            marker[k] = 0.5f + fraction
                        } else {
                            passed[k] = 1f
                        }
                    } else {
                        passed[k] = 1f
                    }
                }
            }
        }
        for (k in entries.indices) {
            entries[k].view.setProgress(passed[k], marker[k])
        }
    }

    private fun fraction(now: Long, from: Long, to: Long): Float =
        if (to <= from) 1f else ((now - from).toFloat() / (to - from)).coerceIn(0f, 1f)

    /** Real-time (else planned) arrival and departure of the entry's stop in millis, or null. */
    private fun timesOf(entry: Entry): LongArray? {
        val day = date ?: return null
        val stop: Stop?
        val con = connection
        if (entry.stopIndex >= 0) {
            stop = stops.getOrNull(entry.stopIndex)
        } else if (entry.sectionIndex >= 0 && con != null && entry.sectionIndex < con.sectionCount) {
            val section = con.getSection(entry.sectionIndex)
            stop = if (entry.stopOffset == 0) section.departureStop else section.arrivalStop
        } else {
            stop = null
        }
        if (stop == null) {
            return null
        }
        var arrival = timeOf(stop.rtArrivalTime, stop.arrivalTime)
        var departure = timeOf(stop.rtDepartureTime, stop.departureTime)
        if (arrival < 0) arrival = departure
        if (departure < 0) departure = arrival
        if (arrival < 0) {
            return null
        }
        return longArrayOf(
            day.withTime(arrival).mutableDateTime.millis,
            day.withTime(departure).mutableDateTime.millis
        )
    }

    private fun timeOf(realtime: Int, planned: Int): Int = if (realtime >= 0) realtime else planned
}
