package de.talnolor.utils

import talnolor.Connection
import talnolor.ConnectionSection

/** Kotlin collection views of the timetable data types. */
object HafaslibUtils {
    /** The sections of the connection in their order. */
    @JvmStatic
    fun sections(connection: Connection): List<ConnectionSection> =
        (0 until connection.sectionCount).map { connection.getSection(it) }
}
