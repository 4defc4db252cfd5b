/*
 * Describes a map camera move around a fixed center, taking bearing, tilt, zoom, bounds and
 * animation settings from a ZoomPositionBuilder. applyCameraUpdate turns these into a Google Maps
 * CameraPosition and hands the resulting update to the given callback, while the getters return
 * the builder's values unchanged.
 */
package talnolor

import android.content.Context
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import de.talnolor.data.GeoPoint
import de.talnolor.data.GeoRect
import de.talnolor.maps.MapAnimationCallback
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.maps.events.CameraEvent

internal class ZoomPositionCameraEvent(
    private val center: GeoPoint,
    val builder: ZoomPositionBuilder,
) : CameraEvent, CameraEvent2 {

    override fun getCallback(): MapAnimationCallback = builder.callback
    override fun applyCameraUpdate(
        context: Context,
        rect: GeoRect?,
        width: Int,
        height: Int,
        cameraUpdateCallback: CameraMoveCallback,
    ) {
        val location = LatLng(center.latitude, center.longitude)
        val positionBuilder = CameraPosition.Builder()
        positionBuilder.target(location)
        builder.bearing?.let { positionBuilder.bearing(it.toFloat()) }
        builder.tilt?.let { positionBuilder.tilt(it.toFloat()) }

        var zoom = builder.zoom
        // negative or undefined zoom levels are not applied
        if (zoom?.let { it >= 0f } == false) {
            zoom = null
        }
        // The target is always set but zoom only when it is valid, so a zoom of -2 leaves only
        // target, bearing and tilt on the position.
        zoom?.let { positionBuilder.zoom(it.toFloat()) }
        cameraUpdateCallback.onCameraUpdate(AppHelpers.newCameraPosition(positionBuilder.build()))
    }

    override fun getCenter(): GeoPoint = center

    override fun getBearing(): Float? = builder.bearing

    override fun getBounds(): Array<GeoPoint>? = builder.bounds

    override fun getTilt(): Float? = builder.tilt

    override fun getUserInteraction(): Boolean = builder.userInteraction

    /**
     * Returns the raw builder zoom, including negative values that applyCameraUpdate drops.
     */
    override fun getZoom(): Float? = builder.zoom

    override fun isAnimated(): Boolean = builder.isAnimated

    override fun toZoomPositionBuilder(): ZoomPositionBuilder = builder.toZoomPositionBuilder()
}
