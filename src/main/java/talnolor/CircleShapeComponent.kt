/*
 * Exposes a map circle as a mutable shape component whose values are read once from the circle at
 * construction. The id, outline width and outline z-index start empty or 0, and the shape starts
 * visible.
 */
package talnolor

import de.talnolor.data.GeoPoint
import de.talnolor.maps.MapCircle
import de.talnolor.maps.ShapeStyle
import de.talnolor.maps.marker.MapShapeComponent

class CircleShapeComponent(circle: MapCircle) : MapShapeComponent {
    var shapeHandle: ShapeHandle? = null
    override val id: String? = null

    var center: GeoPoint? = circle.center
    var radius: Float = circle.radius
    override var color: Int = circle.colorBg
    override var outlineColor: Int = circle.colorFg
    override var width: Float = circle.width
    override var outlineWidth: Float = 0f
    /**
     * Lifts the circle above its own z-index, for example 2 becomes 1007.
     */
    override var zIndex: Float = circle.zIndex + 1005f
    override var outlineZIndex: Float = 0f
    override var hasOutline: Boolean = circle.highlight
    override var isVisible: Boolean = true
    override var style: ShapeStyle = circle.style

    /**
     * Both this and remove only invalidate the handle, and do nothing while no handle is set.
     */
    override fun markInvalid() {
        shapeHandle?.invalidate()
    }

    override fun remove() {
        shapeHandle?.invalidate()
    }
}
