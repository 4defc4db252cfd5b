/*
 * Adapts a ZoomPositionBuilder to the CameraEvent interface: bearing, bounds, zoom and the
 * animation and user-interaction flags are read straight from the wrapped builder, while tilt is
 * always zero. toZoomPositionBuilder copies these values and the given center into a new
 * ZoomPositionBuilderImpl with zero padding, and applyTo is an open hook for subclasses.
 */
package talnolor

import de.talnolor.data.GeoPoint
import de.talnolor.haconmap.view.MapView
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.maps.events.CameraEvent

open class CameraEventWrapper(override val center: GeoPoint?, val builder: ZoomPositionBuilder) : CameraEvent {

    override val tilt: Float?
        get() = 0.0f

    override fun toZoomPositionBuilder(): ZoomPositionBuilder {
        val positionBuilder = ZoomPositionBuilderImpl()
        val bounds = bounds
        // Bounds are copied only when present, so a null array is never spread into
        // setBoundsValue.
        if (bounds != null) {
            positionBuilder.setBoundsValue(*bounds)
        }
        positionBuilder.center = center
        positionBuilder.setZoomValue(zoom)
        positionBuilder.setBearingValue(bearing)
        positionBuilder.setTiltValue(tilt)
        positionBuilder.setPadding(0)
        return positionBuilder
    }

    // does nothing by default
    open fun applyTo(mapView: MapView) {
    }

    override val bearing: Float?
        get() = builder.bearing

    override val bounds: Array<out GeoPoint?>?
        get() = builder.bounds

    override val userInteraction: Boolean
        get() = builder.userInteraction

    override val zoom: Float?
        get() = builder.zoom

    override val isAnimated: Boolean
        get() = builder.isAnimated

}
