package talnolor

import de.talnolor.data.GeoPoint
import de.talnolor.maps.component.ZoomPositionBuilder

/**
 * A zoom builder with an explicit point to zoom to; without one, the center comes from the
 * bounds as in [ZoomPositionBuilder].
 */
open class ZoomPositionBuilderImpl : ZoomPositionBuilder() {
    @JvmField
    var point: GeoPoint? = null

    override var center: GeoPoint?
        get() = point ?: super.center
        set(value) {
            point = value
        }
}
