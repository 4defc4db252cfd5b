package talnolor

import android.content.Context
import androidx.appcompat.app.AlertDialog
import de.talnolor.spf.R

/**
 * Asks whether unsaved changes of a screen may be dropped. Discarding tells the listener to leave
 * the screen (onBackStateChanged(true, 0)); cancelling keeps the screen open
 * (onBackStateChanged(false, 0)).
 */
class SaveOrDiscardDialog(context: Context?, listener: CallbackDispatcher, message: Int, flags: Int) {

    val dialog: AlertDialog = AlertDialog.Builder(context!!)
        .setMessage(message)
        .setPositiveButton(R.string.haf_discard) { _, _ -> listener.onBackStateChanged(true, flags) }
        .setNegativeButton(R.string.haf_cancel) { _, _ -> listener.onBackStateChanged(false, flags) }
        .create()
}
