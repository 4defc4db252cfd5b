package de.talnolor.utils

import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.PermissionInfo

/** The app's runtime permissions. */
object PermissionUtils {

    /** How many permissions of a group the user granted. */
    enum class PermissionGroupState { GRANTED, LIMITED, DENIED }

    /** GRANTED when all [permissions] are granted, LIMITED when some, DENIED when none. */
    @JvmStatic
    fun getPermissionsState(context: Context, vararg permissions: String): PermissionGroupState {
        val granted = permissions.count { AppUtils.hasPermission(context, it) }
        return when {
            permissions.isNotEmpty() && granted == permissions.size -> PermissionGroupState.GRANTED
            granted > 0 -> PermissionGroupState.LIMITED
            else -> PermissionGroupState.DENIED
        }
    }

    @JvmStatic
    @JvmName("getPermissionsStateOfGroup")
    fun getPermissionsState(context: Context, permissions: Array<String>): PermissionGroupState =
        getPermissionsState(context, *permissions)

    /** Whether the app asks for [permission] (in its manifest). */
    @JvmStatic
    fun requiresPermission(context: Context, permission: String): Boolean =
        requestedPermissions(context).contains(permission)

    /**
     * The dangerous permissions the app asks for, those of one permission group together (e.g.
     * fine and coarse location).
     */
    @JvmStatic
    fun getDangerousPermissions(context: Context): List<Array<String>> {
        val pm = context.packageManager
        val groups = LinkedHashMap<String, MutableList<String>>()
        for (permission in requestedPermissions(context)) {
            val info = try {
                pm.getPermissionInfo(permission, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                continue
            }
            @Suppress("DEPRECATION")
            val dangerous = info.protection == PermissionInfo.PROTECTION_DANGEROUS
            if (!dangerous) continue
            groups.getOrPut(info.group ?: permission) { mutableListOf() }.add(permission)
        }
        return groups.values.map { it.toTypedArray() }
    }

    private fun requestedPermissions(context: Context): List<String> =
        try {
            context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS)
                .requestedPermissions?.toList() ?: emptyList()
        } catch (e: PackageManager.NameNotFoundException) {
            emptyList()
        }
}
