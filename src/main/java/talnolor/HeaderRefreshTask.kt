package talnolor

import de.talnolor.ui.view.ConnectionHeaderView

/**
 * Shows the current content of a connection header (posted to the header's view).
 */
class HeaderRefreshTask(private val header: ConnectionHeaderView) : Runnable {
    override fun run() {
        header.applyViews()
    }
}
