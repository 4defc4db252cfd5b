/*
 * Handles one header button per instance, chosen by kind. CURRENT_POSITION logs an event and
 * requests the position when all location permissions are granted; without them, it shows a
 * snackbar whose action goes to LocationPermissionSnackbarListener. Every other kind opens
 * PassengersAndBicyclesFragment, carrying the actions' result argument.
 */
package talnolor

import android.view.View
import androidx.core.os.bundleOf
import de.talnolor.spf.R
import de.talnolor.tracking.Webbug

/**
 * Handles clicks on the buttons of the connection request header
 */
class TripPlannerClickListener(val actions: ConnectionRequestActions, val kind: Int) :
    View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            CURRENT_POSITION -> {
                Webbug.trackEvent("tripplanner-currentposition-pressed")
                if (actions.locationPermissionChecker.value.areAllPermissionsGranted()) {
                    actions.requestCurrentPosition(100)
                } else {
                    val message = actions.context.getString(R.string.haf_permission_location_snackbar)
                    actions.showSnackbar(
                        message,
                        actions.context.getString(R.string.haf_permission_location_snackbar_action),
                        LocationPermissionSnackbarListener(actions)
                    )
                }
            }
            else -> {
                // Any kind other than CURRENT_POSITION ends up here, so this branch has no
                // constant of its own.
                val fragment = PassengersAndBicyclesFragment()
                fragment.arguments = bundleOf("de.talnolor.fragmentarguments.RQ_CODE" to actions.resultArg)
                actions.navigation.showScreen(fragment, 7)
            }
        }
    }

    companion object {
        const val CURRENT_POSITION = 0
    }
}
