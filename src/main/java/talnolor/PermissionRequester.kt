package talnolor

import de.talnolor.utils.AppUtils
import java.util.Arrays

/**
 * Asks [permissionHost] for those permissions of [permissionChecker] that are not granted yet
 * and tells [resultListener], then [callback], the result. When all are granted already, the
 * result is told at once.
 */
class PermissionRequester(
    @JvmField val permissionHost: ModuleDataSource,
    @JvmField val permissionChecker: RuntimePermissionChecker,
    @JvmField val resultListener: PermissionResultListener?,
    @JvmField val callback: PermissionResultListener?,
) : PermissionCheckListener {

    /**
     * [onResult] is told whether all permissions are granted.
     */
    constructor(
        permissionHost: ModuleDataSource,
        permissionChecker: RuntimePermissionChecker,
        resultListener: PermissionResultListener?,
        onResult: (Boolean) -> Unit,
    ) : this(permissionHost, permissionChecker, resultListener, object : PermissionResultListener {
        override fun onPermissionResult(result: PermissionResult) = onResult(result.areAllGranted())
    })

    /**
     * The request code: the hash of the managed permissions, masked to 0..255.
     */
    val requestCode: Int
        get() = Arrays.hashCode(permissionChecker.managedPermissions) and 0xff

    fun request() {
        val result = permissionChecker.checkManagedPermissions()
        val missing = result.filterValues { !it }.keys.toList()
        if (missing.isEmpty()) {
            notifyResult(result)
            return
        }
        permissionHost.addPermissionCheckListener(this)
        AppUtils.runOnUiThread(ActionRunnable(this, missing, 4))
    }

    override fun onPermissionCheckResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Results of other requests are not ours.
        if (requestCode != this.requestCode) {
            return
        }
        permissionHost.removePermissionCheckListener(this)
        notifyResult(permissionChecker.checkManagedPermissions())
    }

    private fun notifyResult(result: PermissionResult) {
        resultListener?.onPermissionResult(result)
        callback?.onPermissionResult(result)
    }
}
