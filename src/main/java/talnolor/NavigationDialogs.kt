package talnolor

import android.content.Context
import androidx.appcompat.app.AlertDialog
import de.talnolor.spf.R

/**
 * The prompts of the navigation along a connection.
 */
object NavigationDialogs {

    /** Learns whether the user confirmed or cancelled the prompt. */
    interface ConfirmCallback {
        fun onConfirmed()

        fun onCancelled()
    }

    /**
     * Asks the user before a navigation is started ([start]) or stopped (not [start]). Without a
     * context nothing is shown.
     */
    @JvmStatic
    fun confirm(context: Context?, start: Boolean, callback: ConfirmCallback) {
        if (context == null) {
            return
        }
        AlertDialog.Builder(context)
            .setTitle(R.string.haf_details_navigate)
            .setMessage(if (start) R.string.haf_navigation_confirm_start else R.string.haf_navigation_confirm_stop)
            .setPositiveButton(R.string.haf_ok) { _, _ -> callback.onConfirmed() }
            .setNegativeButton(R.string.haf_cancel) { _, _ -> callback.onCancelled() }
            .setOnCancelListener { callback.onCancelled() }
            .show()
    }

    /** A connection the navigation cannot follow (no connection or no sections). */
    @JvmStatic
    fun isNavigationBlocked(connection: Connection?): Boolean = RouteUtils.isInvalid(connection)
}
