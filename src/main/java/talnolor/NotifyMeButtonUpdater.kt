package talnolor

import androidx.appcompat.app.AlertDialog
import de.talnolor.spf.R
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen

/**
 * Runs on the UI thread after the navigate button's background check: navigation along
 * [connection] is started, and when [showNotifyMe] is set (single push enabled, the connection
 * can be subscribed, has request params, no abo yet and a public section) the user is offered a
 * push subscription for it.
 */
class NotifyMeButtonUpdater(
    val screen: ConnectionDetailsScreen,
    val showNotifyMe: Boolean,
    val connection: Connection,
    val navigator: BaseNavigator,
) : Runnable {
    override fun run() {
        if (!screen.isAdded) {
            return
        }
        screen.startNavigation(connection, navigator)
        if (showNotifyMe) {
            AlertDialog.Builder(screen.requireContext())
                .setMessage(R.string.haf_pushdialog_set_connection_alert)
                .setPositiveButton(R.string.haf_ok) { _, _ -> screen.subscribeConnectionPush(connection) }
                .setNegativeButton(R.string.haf_cancel, null)
                .show()
        }
    }
}
