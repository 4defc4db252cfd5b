/*
 * Opens the system's permission settings page for this app, using the context of the held search
 * screen host.
 */
package talnolor

import de.talnolor.utils.AppUtils

class PermissionSettingsAction(val searchScreenHost: SearchScreenHost) : Function0<Unit> {

    override fun invoke() {
        AppUtils.openSystemPermissionSettingsForApp(
            searchScreenHost.context
        )
    }
}
