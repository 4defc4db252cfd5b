/*
 * Reports whether fine and coarse location are granted, asking AppUtils.hasPermission about each
 * one.
 */
package de.talnolor.app.permission

import android.Manifest
import android.content.Context
import de.talnolor.utils.AppUtils
import talnolor.RuntimePermissionChecker
import talnolor.PermissionResult

/**
 * Checks the location permissions (fine and coarse).
 */
open class LocationPermissionChecker(@JvmField val context: Context) : RuntimePermissionChecker {

    override val managedPermissions: Array<String> =
        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

    override fun checkManagedPermissions(): PermissionResult {
        // Sized for the two managed permissions and filled with one granted flag per permission.
        val result = PermissionResult(managedPermissions.size)
        for (permission in managedPermissions) {
            result[permission] = AppUtils.hasPermission(context, permission)
        }
        return result
    }

    /**
     * True only when both are granted; holding just coarse location gives false.
     */
    override fun areAllPermissionsGranted(): Boolean =
        managedPermissions.all { AppUtils.hasPermission(context, it) }
}
