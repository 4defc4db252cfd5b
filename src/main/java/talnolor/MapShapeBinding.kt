/*
 * Binds a circle component's updater overlay to a map view: build adds it to the view's overlays,
 * and the other calls return the component or overlay or invalidate it.
 */
package talnolor

import android.content.Context
import de.talnolor.haconmap.view.MapView
import de.talnolor.maps.marker.MapShapeComponent

/**
 * Map UI implementation for a [MapShapeComponent].
 */
class MapShapeBinding(private val component: MapCircleComponent) :
    AbstractMapShape(component) {
    override fun getMapOverlay(): MapOverlay {
        return component.updater
    }

    /**
     * The map argument must be a MapView, otherwise the cast throws.
     */
    override fun build(context: Context, map: Any) {
        (map as MapView).overlays.add(component.updater)
    }

    override fun getMapObjectComponent(): MapShapeComponent {
        return component
    }

    override fun markInvalid() {
        component.updater.invalidate()
    }

    override fun remove() {
        component.updater.invalidate()
    }
}
