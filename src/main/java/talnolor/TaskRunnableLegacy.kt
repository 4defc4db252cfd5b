// Branches of TaskRunnable that no caller in the tree reaches; their classes exist nowhere. Out of the build (README).
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package talnolor
import android.app.Activity
import android.app.Dialog
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.window.layout.SidecarWindowBackend
import androidx.window.layout.WindowLayoutInfo
import de.talnolor.R
import de.talnolor.data.Location
import de.talnolor.home.view.HomeModuleActiveConnectionView
import de.talnolor.positioning.ILocationServiceListener
import de.talnolor.reviews.view.SmartReviewView
import de.talnolor.tariff.xbook.ui.ExternalLinkTaxiBookingViewModel
import de.talnolor.ui.planner.screen.CombinedConnectionDepartureScreen
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.utils.AppUtils

/**
 * Acts only for type 9. first must be a ValueProvider and second a Location, or the casts throw;
 * its onLocationSelected is invoked with that location. Any other type does nothing.
 */
private fun kind9(first: Any?, second: Any?, type: Int) {
    when (type) {
            // The location passes through unchanged.
            9 -> {
                (first as ValueProvider).onLocationSelected.invoke(second as Location)
            }
    }
}

/**
 * The when has only an else branch, so every type value runs the same code. second must be an
 * ILocationServiceListener.ErrorType, or the cast throws.
 */
private fun kindElse(first: Any?, second: Any?, type: Int) {
    when (type) {
            else -> {
                // The object reached through `this$0` gives both the context for the message
                // strings and the target of each runnable.
                val listener = first as NearbyLocationsFragment.Listener
                // Only ERR_NO_PROVIDER shows the GPS message and only PERMISSION_DENIED starts the
                // permission flow. Any other error shows the missing-permission text.
                when (second as ILocationServiceListener.ErrorType) {
                    // This branch and the fallback below post the same runnable kind with the same
                    // 15 and differ only in the string shown.
                    ILocationServiceListener.ErrorType.ERR_NO_PROVIDER ->
                        AppUtils.runOnUiThread(CameraMoveRunnable(listener.`this$0`, listener.`this$0`.requireContext().getString(de.talnolor.spf.R.string.haf_gps_not_found), 15))

                    ILocationServiceListener.ErrorType.PERMISSION_DENIED ->
                        AppUtils.runOnUiThread(NearbyPermissionRunnable(listener.`this$0`, true, 1))

                    else ->
                        AppUtils.runOnUiThread(CameraMoveRunnable(listener.`this$0`, listener.`this$0`.requireContext().getString(de.talnolor.spf.R.string.haf_nearby_locations_missing_permission), 15))
                }
            }
    }
}
