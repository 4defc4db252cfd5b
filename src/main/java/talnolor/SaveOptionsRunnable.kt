package talnolor

import androidx.appcompat.app.AlertDialog
import de.talnolor.spf.R
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen

/**
 * Offers, on the UI thread, what can be done to keep [connection]: store it ([canSave]) and set a
 * push alert for it ([canPush]). With neither option nothing is shown.
 */
class SaveOptionsRunnable(
    val listener: ConnectionDetailsScreen.SaveClickListener,
    val canPush: Boolean,
    val canSave: Boolean,
    val connection: Connection
) : Runnable {
    override fun run() {
        val screen = listener.outer
        val labels = ArrayList<String>()
        val actions = ArrayList<Runnable>()
        if (canSave) {
            labels.add(screen.getString(R.string.haf_nav_title_saved_connections))
            actions.add(Runnable { listener.saveConnection(connection) })
        }
        if (canPush) {
            labels.add(screen.getString(R.string.haf_pushdialog_set_connection_alert))
            actions.add(Runnable { screen.subscribeConnectionPush(connection) })
        }
        if (actions.isEmpty()) return
        AlertDialog.Builder(screen.requireContext())
            .setItems(labels.toTypedArray()) { _, which -> actions[which].run() }
            .setNegativeButton(R.string.haf_cancel, null)
            .show()
    }
}
