package talnolor

import android.content.DialogInterface
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen

/**
 * Closing the push menu of the connection details, whatever was picked, brings the screen's push
 * state up to date.
 */
class ConnectionDismissListener(val screen: ConnectionDetailsScreen) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        screen.updatePushState()
    }
}
