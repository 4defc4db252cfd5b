package talnolor

import de.talnolor.ui.planner.screen.ConnectionRequestScreen

/**
 * Shows or hides an entry of the request screen's menu (its dropdown) on the UI thread.
 * Kind 0 is the "my train" entry, shown only while a current train is stored.
 */
class DropDownRunnable(
    val screen: ConnectionRequestScreen,
    val visible: Boolean,
    val kind: Int
) : Runnable {
    override fun run() {
        if (kind == 0) {
            screen.myTrainAction?.setVisible(visible)
            screen.refreshMenu()
        }
    }
}
