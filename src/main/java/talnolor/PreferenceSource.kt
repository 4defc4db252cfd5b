package talnolor

/**
 * Holds whether the request time of a [TripSearchController] is a departure (true) or an arrival
 * time.
 */
interface PreferenceSource {
    fun get(): Boolean

    fun set(value: Boolean)

    fun isDeparture(): Boolean = get()

    /**
     * Takes the direction the date picker returned.
     */
    fun update(departure: Boolean) = set(departure)
}
