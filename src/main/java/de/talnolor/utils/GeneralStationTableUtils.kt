package de.talnolor.utils

import talnolor.DepartureEntry
import talnolor.TalnolorDateTime

/**
 * Helpers for the entries of a station table. A stop time is given as DDHHMM: days after the
 * entry's day times 2400 plus hours times 100 plus minutes.
 */
object GeneralStationTableUtils {

    /**
     * The entry's time at its station; the real-time one when useRealtime is set and one is known.
     */
    private fun stopTime(entry: DepartureEntry, departure: Boolean, useRealtime: Boolean): Int {
        val stop = entry.stop
        val realtime = if (departure) stop.rtDepartureTime else stop.rtArrivalTime
        return if (useRealtime && realtime >= 0) realtime else if (departure) stop.departureTime else stop.arrivalTime
    }

    /**
     * Minutes from a fixed day to the entry's time, so entries of different days compare.
     */
    private fun minutesOf(entry: DepartureEntry, departure: Boolean, useRealtime: Boolean): Long {
        val time = stopTime(entry, departure, useRealtime)
        return (entry.dateTime.utcOffset + time / 2400) * 1440L + time % 2400 / 100 * 60 + time % 100
    }

    /**
     * True when the entry departs (arrives) on the day of date; a null date means today.
     */
    @JvmStatic
    fun isOnDay(entry: DepartureEntry, date: TalnolorDateTime?, departure: Boolean): Boolean {
        val day = (date ?: TalnolorDateTime()).utcOffset
        return entry.dateTime.utcOffset + stopTime(entry, departure, false) / 2400 == day
    }

    /**
     * Orders entries by their departure (or arrival) time, the real-time one if wanted.
     */
    class TimeComparator : Comparator<DepartureEntry> {
        var departure: Boolean = true
        var useRealtime: Boolean = false

        override fun compare(first: DepartureEntry, second: DepartureEntry): Int =
            minutesOf(first, departure, useRealtime).compareTo(minutesOf(second, departure, useRealtime))
    }
}
