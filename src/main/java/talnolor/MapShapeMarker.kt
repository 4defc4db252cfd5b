package talnolor

/**
 * A shape on the map, drawn by the overlay it returns once built, or null before that.
 */
interface MapShapeMarker {
    fun getMapOverlay(): MapOverlay?
}
