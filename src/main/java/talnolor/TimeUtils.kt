package talnolor

/** Times of connections. */
object TimeUtils {

    /** The departure date and time of the connection (its date with the first stop's departure). */
    @JvmStatic
    fun getTime(connection: Connection): TalnolorDateTime =
        connection.date.withOffset(connection.departureStop.departureTime)
}
