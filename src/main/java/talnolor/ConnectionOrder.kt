package talnolor

/**
 * Orders of connections used to sort result lists. Times compare the day of the connection first,
 * then the time of its first departure or last arrival.
 */
object ConnectionOrder {

    private fun dayMinutes(c: Connection): Long = c.date.toMinutes()

    @JvmField
    val departure: Comparator<Connection> = compareBy<Connection>({ dayMinutes(it) }, { it.departureStop.departureTime })

    @JvmField
    val arrival: Comparator<Connection> = compareBy<Connection>({ dayMinutes(it) }, { it.arrivalStop.arrivalTime })

    @JvmField
    val duration: Comparator<Connection> = compareBy<Connection> { it.duration }.then(departure)

    @JvmField
    val changes: Comparator<Connection> = compareBy<Connection> { it.changeCount }.then(departure)

    /** Scored entries in the departure order of their connections. */
    @JvmField
    val byDeparture: Comparator<ScoreEntry> = Comparator { a, b -> departure.compare(a.connection, b.connection) }
}
