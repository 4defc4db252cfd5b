package talnolor

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import de.talnolor.map.viewmodel.MapViewModel

/**
 * Registered on the map screen while it shows a map: when the user grants a location permission
 * (asked for by the map's current position button), the map moves to the current position.
 */
class LocationPermissionListener(
    private val context: Context?,
    private val viewModel: MapViewModel
) : PermissionCheckListener {

    override fun onPermissionCheckResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        for (i in permissions.indices) {
            val permission = permissions[i]
            if ((permission == Manifest.permission.ACCESS_FINE_LOCATION || permission == Manifest.permission.ACCESS_COARSE_LOCATION)
                    && grantResults.getOrNull(i) == PackageManager.PERMISSION_GRANTED) {
                viewModel.showCurrentPosition()
                return
            }
        }
    }
}
