/*
 * Runs at app start: it clears the saved connection start and destination and the station-table
 * start when their config flags are set. It then fills the current position into the connection
 * request when the mode is APP_START, location permissions are granted and GPS is on, and finally
 * calls submit().
 */
package talnolor

import de.talnolor.app.MainConfig
import de.talnolor.app.permission.LocationPermissionChecker
import de.talnolor.utils.AppUtils

class AppStartRequestTask(taskScheduler: TaskScheduler?) : BaseTask(StartupTaskType.NORMAL, null) {

    override fun run() {
        val config = MainConfig.instance
        if (config.getBoolean("CONN_REQUEST_RESET_INPUT_APP_START", false)) {
            ConnectionRequestStore.modify(ResetConnectionInputModifier)
        }
        if (config.getBoolean("STATIONTABLE_REQUEST_RESET_INPUT_APP_START", false)) {
            DepartureRequest.modify(ResetStationTableInputModifier)
        }
        if (MainConfig.instance.requestInitCurrentPosMode == MainConfig.RequestInitCurrentPosMode.APP_START) {
            // With no activity the current-position step is skipped, because the permission
            // checker and GPS check both need it.
            activity?.let { activity ->
                val permissionChecker = LocationPermissionChecker(activity)
                if (permissionChecker.areAllPermissionsGranted() && AppUtils.isGPSEnabled(activity)) {
                    ConnectionRequestStore.modify(CurrentPositionModifier(activity))
                }
            }
        }

        submit()
    }
}
