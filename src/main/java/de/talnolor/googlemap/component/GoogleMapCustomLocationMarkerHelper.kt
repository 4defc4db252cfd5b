/*
 * Replaces the map's built-in my-location layer with a custom marker bitmap and a circle in the
 * given color, and hands rotation to the inherited bearing logic. start creates both map objects
 * and begins bearing updates. stop removes them and gives location display back to the map. The
 * marker and circle fields hold the shared state: a non-null marker means the helper is started,
 * and stop clears both so that start can run again.
 */
package de.talnolor.googlemap.component

import android.Manifest
import android.annotation.SuppressLint
import android.graphics.Bitmap
import com.google.android.gms.maps.model.LatLng
import de.talnolor.maps.component.BearingUpdateMode
import de.talnolor.utils.AppUtils
import talnolor.CircleHandle
import talnolor.ColorUtils
import talnolor.MapCircleOptions
import talnolor.MapMarkerOptions
import talnolor.MarkerHandle
import talnolor.StationTableJourneyCallback
import talnolor.UrlUtils

class GoogleMapCustomLocationMarkerHelper(
    val icon: Bitmap,
    val color: Int
) : GoogleMapMyLocationMarkerRotationHelper() {

    companion object {
        const val DEFAULT_INDEX = 0
    }

    var marker: MarkerHandle? = null
    var circle: CircleHandle? = null

    @SuppressLint("MissingPermission")
    public override fun start() {
        // Repeated start calls do nothing until stop has cleared the marker.
        if (marker != null) {
            return
        }
        googleMap.setMyLocationEnabled(false)
        // The marker is created hidden at (0,0) and anchored at its centre, so the middle of the
        // bitmap sits on the position. Being flat keeps it lying on the map when it is rotated.
        googleMap.addMarker(MapMarkerOptions().also {
            it.icon = UrlUtils.fromBitmap(icon)
            it.anchorU = 0.5f
            it.anchorV = 0.5f
            it.flat = true
            it.zIndex = 10000.0f
            it.position(LatLng(0.0, 0.0))
            it.visible = false
        }).also {
            marker = it
        }
        googleMap.addCircle(MapCircleOptions().also {
            // The fill uses the color at alpha 50 of 255 and the stroke uses the full color. The
            // circle's z-index of 10001 puts it above the marker's 10000.
            it.fillColor = ColorUtils.setAlphaComponent(color, 50)
            it.strokeWidth = 2.5f
            it.strokeColor = color
            it.zIndex = 10001.0f
            it.center = LatLng(0.0, 0.0)
            it.visible = false
        }).also {
            circle = it
        }

        // Bearing updates start only when a bearing provider is present.
        bearingProvider?.apply {

            enabled = true
            startUpdates(StationTableJourneyCallback(this@GoogleMapCustomLocationMarkerHelper, 2))
        }
    }

    /**
     * This helper ignores changes to the bearing mode.
     */
    override fun setBearingUpdateMode(bearing: BearingUpdateMode?) {}

    @SuppressLint("MissingPermission")
    public override fun stop() {
        // The built-in layer is switched back on only when a context exists and fine location
        // permission is granted.
        context?.takeIf {
            AppUtils.hasPermission(it, Manifest.permission.ACCESS_FINE_LOCATION)
        }?.also {
            googleMap.setMyLocationEnabled(true)
        }
        val locationService2 = bearingProvider
        locationService2?.stopUpdates()
        marker?.remove()
        // Setting the handles to null after removal lets a later start create fresh ones.
        marker = null
        circle?.remove()
        circle = null

    }
}
