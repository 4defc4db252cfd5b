package talnolor

import android.view.View
import com.google.android.material.snackbar.Snackbar
import de.talnolor.spf.R
import de.talnolor.utils.getSystemSettingsIntent

/**
 * Handles a denial of the permissions asked for at the start: a snackbar tells that the current
 * position can't be used, and its action opens the app's system settings.
 */
class PermissionDeniedCallback(private val activity: DialogActivityRef) : PermissionResultListener {

    override fun onPermissionResult(result: PermissionResult) {
        if (result.areAllGranted()) {
            return
        }
        val view = activity.findViewById<View>(android.R.id.content) ?: return
        Snackbar.make(view, R.string.haf_permission_location_snackbar, Snackbar.LENGTH_LONG)
            .setAction(R.string.haf_permission_location_snackbar_action) {
                activity.startActivity(activity.getSystemSettingsIntent())
            }
            .show()
    }
}
