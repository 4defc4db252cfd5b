package talnolor

/**
 * Told by a [TripSearchController] when the picker changed the request time or direction.
 */
interface TripSearchListener {
    fun notifyChanged()
}
