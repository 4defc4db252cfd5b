package talnolor

import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

/**
 * The maps renderer's camera-update factory (AppHelpers.cameraUpdateFactory): each method returns
 * the renderer's handle for the update.
 */
interface CameraUpdateFactoryDelegate {
    fun newLatLngZoom(latLng: LatLng, zoom: Float): Any?

    fun newCameraPosition(cameraPosition: CameraPosition): Any?

    fun newLatLngBounds(bounds: LatLngBounds, padding: Int): Any?
}
