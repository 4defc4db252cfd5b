package de.talnolor.utils

import de.talnolor.data.Stop
import talnolor.AllStops
import talnolor.Connection
import talnolor.ConnectionSection
import talnolor.JourneySection

/** Kotlin collection views of the timetable data types. */
object HafaslibUtils {
    /** The sections of the connection in their order. */
    @JvmStatic
    fun sections(connection: Connection): List<ConnectionSection> =
        (0 until connection.sectionCount).map { connection.getSection(it) }

    /** The stops of the stop sequence in their order. */
    @JvmStatic
    fun stops(allStops: AllStops): List<Stop> =
        (0 until allStops.stopCount).map { allStops.getStop(it) }

    /** The stops of the journey section in their order, departure and arrival included. */
    @JvmStatic
    fun stops(section: JourneySection): List<Stop> =
        (0 until section.stopCount).map { section.getStop(it) }
}
