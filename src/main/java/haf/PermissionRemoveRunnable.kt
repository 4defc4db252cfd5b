package haf

import talnolor.PermissionCheckListener

/**
 * Removes a permission listener from the host (mode 2).
 */
class PermissionRemoveRunnable(val host: ConnectionListScreen, val listener: PermissionCheckListener, val mode: Int) : Runnable {
    override fun run() {
        host.permissionListeners.remove(listener)
    }
}
