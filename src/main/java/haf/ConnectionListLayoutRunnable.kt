package haf

/**
 * Lays out the host's content again (mode 0, tablet layout) and puts the shown screens back into
 * it.
 */
class ConnectionListLayoutRunnable(val host: ConnectionListScreen, val mode: Int) : Runnable {
    override fun run() {
        host.setupContent()
        host.navigation?.reapplyState()
    }
}
