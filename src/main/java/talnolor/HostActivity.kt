package talnolor

import haf.ConnectionListScreen

/**
 * The launcher activity: the host of all screens, with the side drawer and bottom navigation
 * menus, see [ConnectionListScreen].
 */
open class HostActivity : ConnectionListScreen() {

    /**
     * Told when the startup tasks have finished.
     */
    interface StartupFinishedListener {
        val context: HostActivity

        fun onStartupFinished(review: SmartReviewManager)
    }
}
