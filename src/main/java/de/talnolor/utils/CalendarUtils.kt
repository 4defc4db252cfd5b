package de.talnolor.utils

import talnolor.Connection
import talnolor.ConnectionSection
import talnolor.TalnolorDateTime
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Date and time calculations. Times of day are given as hours * 100 + minutes, with 2400 added
 * for each following day (e.g. 2530 is 01:30 on the next day).
 */
object CalendarUtils {
    private val RFC_822_PATTERNS = arrayOf("EEE, dd MMM yyyy HH:mm:ss Z", "EEE, dd MMM yyyy HH:mm Z", "dd MMM yyyy HH:mm:ss Z")

    /** The departure (or arrival) date and time of [section] within [connection]. */
    @JvmStatic
    fun getSectionCalendar(connection: Connection, section: ConnectionSection, departure: Boolean): TalnolorDateTime {
        val time = if (departure) section.departureStop.departureTime else section.arrivalStop.arrivalTime
        return TalnolorDateTime(connection.date)
            .addDays(time / 2400)
            .setField(Calendar.HOUR_OF_DAY, time % 2400 / 100)
            .setField(Calendar.MINUTE, time % 100)
    }

    /** The minutes from [time2] until [time1]; negative when [time1] is earlier. */
    @JvmStatic
    fun getTimeDiff(time1: Int, time2: Int): Int = toMinutes(time1) - toMinutes(time2)

    /** The minutes of a duration given as hours * 100 + minutes, e.g. 130 gives 90. */
    @JvmStatic
    fun getTimeInMinutes(duration: Int): Int = duration / 100 * 60 + duration % 100

    /** Reads a date in the RFC 822 form of feeds, e.g. "Tue, 10 Jun 2003 04:00:00 GMT"; null when it is none. */
    @JvmStatic
    fun convRFC822ToMyCalendar(text: String?): TalnolorDateTime? {
        val value = text?.trim()?.takeIf { it.isNotEmpty() } ?: return null
        for (pattern in RFC_822_PATTERNS) {
            try {
                val date = SimpleDateFormat(pattern, Locale.US).parse(value) ?: continue
                return TalnolorDateTime(date.time)
            } catch (e: ParseException) {
                // try the next form
            }
        }
        return null
    }

    private fun toMinutes(time: Int): Int = time / 2400 * 24 * 60 + time % 2400 / 100 * 60 + time % 100
}
