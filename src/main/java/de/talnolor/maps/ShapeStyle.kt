package de.talnolor.maps

/**
 * How the stroke of a shape on the map is drawn.
 */
enum class ShapeStyle {
    SOLID_STROKED,
    DASHED_STROKED,
    DOTTED_STROKED
}
