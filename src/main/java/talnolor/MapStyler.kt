package talnolor

/**
 * Applies the map style to a map.
 */
interface MapStyler {
    /** Applies the style; with [force] also when it did not change. */
    fun applyStyle(force: Boolean)
}
