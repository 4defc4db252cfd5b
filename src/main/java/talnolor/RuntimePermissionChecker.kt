package talnolor

/**
 * Checks a fixed set of runtime permissions (its managed permissions).
 */
interface RuntimePermissionChecker {

    /**
     * The permissions this checker manages.
     */
    val managedPermissions: Array<String>

    /**
     * Each managed permission with whether it is granted now.
     */
    fun checkManagedPermissions(): PermissionResult

    fun areAllPermissionsGranted(): Boolean
}
