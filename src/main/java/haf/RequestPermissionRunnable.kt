package haf

import talnolor.PermissionCheckListener

/**
 * Adds a permission listener to the host (mode 4), in the order of the posted permission results.
 */
class RequestPermissionRunnable(val host: ConnectionListScreen, val listener: PermissionCheckListener, val mode: Int) : Runnable {
    override fun run() {
        host.permissionListeners.add(listener)
    }
}
