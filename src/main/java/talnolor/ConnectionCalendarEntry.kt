package talnolor

/**
 * A connection as a calendar event: from its departure to its arrival, titled with the
 * departure and arrival stop.
 */
class ConnectionCalendarEntry(val connection: Connection) {

    val title: String
        get() = connection.getDepartureStop().getLocation().name + " - " + connection.getArrivalStop().getLocation().name

    val location: String
        get() = connection.getDepartureStop().getLocation().name

    /** Departure in milliseconds since the epoch. */
    val begin: Long
        get() = connection.getDate().withTime(connection.getDepartureStop().getDepartureTime()).mutableDateTime.millis

    /** Arrival in milliseconds since the epoch. */
    val end: Long
        get() = connection.getDate().withTime(connection.getArrivalStop().getArrivalTime()).mutableDateTime.millis
}
