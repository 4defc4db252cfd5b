package haf

/**
 * Passes a permission result on to the host's permission listeners; a listener may remove itself
 * meanwhile.
 */
class PermissionResultRunnable(
    val host: ConnectionListScreen,
    val requestCode: Int,
    val permissions: Array<String>,
    val grantResults: IntArray
) : Runnable {
    override fun run() {
        for (listener in ArrayList(host.permissionListeners)) {
            listener.onPermissionCheckResult(requestCode, permissions, grantResults)
        }
    }
}
