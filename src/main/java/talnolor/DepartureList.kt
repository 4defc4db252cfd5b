package talnolor

/**
 * The result of a station table request: its departures or arrivals in board order.
 */
interface DepartureList : List<DepartureEntry> {

    /** The request this list answers. */
    val request: StationTableParams

    /** An error the server gave together with the entries, or null. */
    val requestError: LoadError?

    /** True when the entries come from the offline timetable. */
    val isOffline: Boolean

    /** True for departures, false for arrivals. */
    fun isDeparture(): Boolean = request.isDeparture
}
