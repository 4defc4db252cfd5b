/*
 * When run, builds a push center screen, puts the subscription id and the show-line-notification
 * action into its arguments, and pushes it onto the host's navigation.
 */
package haf

import android.os.Bundle
import de.talnolor.app.menu.navigationactions.Push
import talnolor.PushCenterMainScreen

/**
 * Opens the push center for the subscription of a line notification (mode 3).
 */
class ReceiverRunnable(val host: ConnectionListScreen, val aboId: String?, val mode: Int) : Runnable {
    override fun run() {
        val screen = PushCenterMainScreen()
        val extras = Bundle()
        extras.putString("de.talnolor.ui.notification.screen.PushCenterMainScreen.aboId", aboId)
        extras.putString(
            "de.talnolor.ui.notification.screen.PushCenterMainScreen.action",
            "de.talnolor.notification.NotificationAction.SHOW_LINE_NOTIFICATION"
        )
        screen.arguments = extras
        // The !! throws if the host has no navigation yet, so this must run only after it is set.
        host.navigation!!.showScreen(screen, Push, 12)
    }
}
