package de.talnolor.maps

/**
 * The base map shown under a map mode.
 */
enum class MapType {
    /** No base map, only the mode's own tiles. */
    EMPTY,
    /** The renderer's street map. */
    NORMAL,
    /** The renderer's satellite images. */
    SATELLITE
}
