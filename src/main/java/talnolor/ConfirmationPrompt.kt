package talnolor

import android.content.Context
import androidx.appcompat.app.AlertDialog
import de.talnolor.spf.R

/**
 * Asks the user before a running navigation is replaced by a new one.
 */
object ConfirmationPrompt {

    /** Learns whether the user confirmed or dismissed the prompt. */
    interface ActionCallback {
        fun onConfirm()

        fun onDismiss()
    }

    /**
     * Shows the prompt; [replace] says that a navigation is running and will be stopped. Without
     * a context nothing is shown and nothing is started.
     */
    @JvmStatic
    fun confirmStart(context: Context?, replace: Boolean, callback: ActionCallback) {
        if (context == null) {
            return
        }
        AlertDialog.Builder(context)
            .setTitle(R.string.haf_details_navigate)
            .setMessage(if (replace) R.string.haf_navigation_confirm_replace else R.string.haf_navigation_confirm_start)
            .setPositiveButton(R.string.haf_ok) { _, _ -> callback.onConfirm() }
            .setNegativeButton(R.string.haf_cancel) { _, _ -> callback.onDismiss() }
            .setOnCancelListener { callback.onDismiss() }
            .show()
    }
}
