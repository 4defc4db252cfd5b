package talnolor

import android.content.Context
import com.google.android.gms.maps.CameraUpdate
import de.talnolor.maps.component.MapComponent

/**
 * Controls the camera of the map shown by [mapComponent].
 */
class MapController(val context: Context, val mapComponent: MapComponent) {
    /** Told the camera update to apply to the map (null when there is none). */
    interface CameraMoveCallback {
        fun onMapUpdated(update: CameraUpdate?)
    }
}
