/*
 * Dispatches on kind to one of two map screen actions on screen: kind 1 opens the QR scanner for a
 * vehicle code, and any other kind answers a press of the current-position button. That press
 * either starts a fresh location request or, when location permission is missing, offers the
 * permission through a snackbar on the pressed view.
 */
package talnolor

// Out of the build (README).

// Branches of MapScreenObserver5 that no caller in the tree reaches (its callers use kinds 0, 2, 3, 4);
// the classes they use (QrCodeScanner, MapViewModelHelper, LocationPermissionAction) exist nowhere
// in the tree (another version). Moved here as they stood.
@Suppress("unused")
private fun mapScreenObserver5LegacyBranches(kind: Int, target: Any?, value: Any?) {
    when (kind) {
        1 -> {
                val intent = Intent("de.talnolor.actions.QRCODE").setPackage(screen.context?.packageName)
                    .putExtra("de.talnolor.extras.QR_SCANNER_MODE", QrCodeScanner.X_MODE)
                    .putExtra("de.talnolor.extras.HINT_TEXT", screen.context?.getString(R.string.haf_xbook_scan_vehicle_code))
                    .putExtra("de.talnolor.extras.ERROR_MESSAGE", screen.context?.getString(R.string.haf_xbook_scan_vehicle_code_failed))
                // The scanner's result comes back to the screen's activity result handling under
                // qrCodeRequestCode, which tells it apart from other requests.
                screen.startActivityForResult(intent, screen.qrCodeRequestCode)
        }
        else -> {
                            val view = o as View?
                            val currentPosHelper = screen.viewModelHelper.value
                            Webbug.trackEvent("map-currentposition-pressed")
                            if (LocationPermissionChecker(currentPosHelper.context).areAllPermissionsGranted()) {
                                val service = LocationServiceFactory.getLocationService(currentPosHelper.context)
                                val request = currentPosHelper.request
                                // Cancelling the previous request before the new one is stored
                                // keeps at most one request of this helper pending.
                                if (request != null) {
                                    service.cancelRequest(request)
                                }
                                val callback = currentPosHelper.LocationRequestCallback(null)
                                val request2 = LocationServiceRequest(callback).setTimeout(5000)
                                currentPosHelper.request = request2
                                service.requestLocation(request2)
                            } else if (view != null) {
                                val snackbar = SnackbarUtils.createSnackbar(
                                    view,
                                    R.string.haf_permission_location_snackbar,
                                    Snackbar.LENGTH_LONG
                                )
                                snackbar.setAction(R.string.haf_permission_location_snackbar_action, LocationPermissionAction.INSTANCE)
                                snackbar.show()
                            }
        }
    }
}
