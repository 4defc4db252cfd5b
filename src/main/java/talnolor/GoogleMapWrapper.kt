package talnolor

import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.gms.maps.model.TileOverlayOptions

/**
 * The Google map as the app's map code uses it: the renderer's [GoogleMap] (the [delegate]) with
 * camera moves, markers, lines and tile layers, and the listeners the map reports to.
 */
class GoogleMapWrapper(val delegate: GoogleMap) {

    /** Told once the map has loaded. */
    interface Callback {
        fun onMapLoaded()
    }

    /** Told when a marker is tapped; true when the tap was handled. */
    interface OnMarkerClick {
        fun onMarkerClick(marker: MarkerHandle): Boolean
    }

    /** Told when a camera animation has finished or was cancelled. */
    interface AnimationFinishListener {
        fun onFinish()

        fun onCancel()
    }

    var onMarkerClickListener: OnMarkerClick? = null

    var mapLoadedCallback: Callback? = null

    val cameraPosition: CameraPosition
        get() = delegate.cameraPosition

    var isMyLocationEnabled: Boolean
        get() = delegate.isMyLocationEnabled
        set(value) {
            delegate.isMyLocationEnabled = value
        }

    @JvmName("applyMyLocationEnabled")
    fun setMyLocationEnabled(enabled: Boolean) {
        isMyLocationEnabled = enabled
    }

    fun moveCamera(update: CameraUpdate) = delegate.moveCamera(update)

    fun animateCamera(update: CameraUpdate, listener: AnimationFinishListener?) {
        delegate.animateCamera(update, listener?.let {
            object : GoogleMap.CancelableCallback {
                override fun onFinish() = it.onFinish()

                override fun onCancel() = it.onCancel()
            }
        })
    }

    fun addMarker(options: MarkerOptions): MarkerHandle = MarkerHandle(delegate.addMarker(options))

    fun addPolyline(options: PolylineOptions): Polyline = delegate.addPolyline(options)

    fun addTileOverlay(options: TileOverlayOptions): TileOverlayWrapper =
        TileOverlayWrapper(delegate.addTileOverlay(options))

    fun clear() = delegate.clear()
}
