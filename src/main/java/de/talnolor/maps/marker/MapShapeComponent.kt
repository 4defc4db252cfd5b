package de.talnolor.maps.marker

import de.talnolor.maps.ShapeStyle

/**
 * The look of a shape (line or circle) on the map, independent of the map renderer.
 */
interface MapShapeComponent {
    val id: String?
    var color: Int
    var outlineColor: Int
    var hasOutline: Boolean
    var outlineWidth: Float
    var outlineZIndex: Float
    var width: Float
    var style: ShapeStyle
    var isVisible: Boolean
    var zIndex: Float

    fun remove()

    fun markInvalid()
}
