/*
 * Adapts a MapCircle to MapShapeComponent by copying its colours, highlight flag, width, style,
 * centre, radius and z-index into mutable properties. It hands itself to a CircleOverlay, whose
 * invalidate runs on both remove and markInvalid.
 */
package talnolor

import de.talnolor.data.GeoPoint
import de.talnolor.maps.MapCircle
import de.talnolor.maps.ShapeStyle
import de.talnolor.maps.marker.MapShapeComponent

/**
 * Map shape component for map circles.
 */
class MapCircleComponent(circle: MapCircle) : MapShapeComponent {
    override var color = circle.colorBg
    override var outlineColor = circle.colorFg
    override var hasOutline = circle.highlight
    override var outlineWidth = 0.0f
    override var outlineZIndex = 0.0f
    override var width: Float = circle.width
    override var style: ShapeStyle = circle.style
    var center: GeoPoint = circle.center
    var radius: Float = circle.radius
    override var isVisible: Boolean = true
    override fun remove() {
        updater.invalidate()
    }

    override fun markInvalid() {
        updater.invalidate()
    }

    override var zIndex = circle.zIndex + 1005.0f
    /**
     * Declared after the other backed properties, so by the time the overlay receives this
     * component, every field before it is already set.
     */
    val updater: MapOverlay = CircleOverlay(this)

    override val id: String?
        get() = null
}
