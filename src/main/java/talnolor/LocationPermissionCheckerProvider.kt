/*
 * Acts as a factory that builds a new LocationPermissionChecker from the view model's context each
 * time it is invoked.
 */
package talnolor

import de.talnolor.app.permission.LocationPermissionChecker

class LocationPermissionCheckerProvider(private val host: ConnectionRequestViewModel) : Function0<LocationPermissionChecker> {

    override fun invoke(): LocationPermissionChecker {
        return LocationPermissionChecker(host.context)
    }
}
