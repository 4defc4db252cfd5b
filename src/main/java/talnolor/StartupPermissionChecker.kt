package talnolor

import de.talnolor.app.permission.LocationPermissionChecker

/**
 * The permissions the app asks for when it starts (see [PermissionCheckTask]): the location
 * permissions, so that searches can start at the current position once they are granted.
 */
class StartupPermissionChecker(activity: DialogActivityRef) : LocationPermissionChecker(activity)
