/*
 * Bridges a MapLineComponent to a MapView overlay. build creates a ShapeOverlay once and stores it
 * in the component; remove detaches it and clears that reference, so a later build creates a new
 * one.
 */
package talnolor

import android.content.Context
import android.graphics.Color
import de.talnolor.haconmap.view.MapView
import de.talnolor.maps.marker.MapShapeComponent

class ShapeMapObject(private val component: MapLineComponent): AbstractMapShape(component) {
    private var attachedMapView: MapView? = null

    override fun getMapOverlay(): MapOverlay? = component.internalShape

    override fun build(context: Context, map: Any) {
        val mapView = map as MapView
        attachedMapView = mapView
        // If the component already holds an overlay, nothing is created or added; only
        // attachedMapView is updated.
        if (component.internalShape == null) {
            val overlay = if (component.hasOutline) {
                ShapeOverlay(component.points, component.color, component.width, component.outlineWidth, component.outlineColor)
            } else {
                // Without an outline, the overlay gets an outline width of 0f and a black outline
                // color.
                ShapeOverlay(component.points, component.color, component.width, 0f, Color.BLACK);
            }
            component.internalShape = overlay
            overlay.zIndex = component.zIndex
            overlay.applyStyle(component.style)
            mapView.overlays.add(overlay)
        }
    }

    override fun markInvalid() {
        component.markInvalid()
    }

    override fun remove() {
        component.internalShape?.let { attachedMapView?.overlays?.remove(it) }
        component.internalShape = null
    }

    override fun getMapObjectComponent(): MapShapeComponent = component
}
