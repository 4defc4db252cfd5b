package talnolor

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog

/**
 * Shows the loading dialog of [fragment] for an action that started loading (kind 12). Cancelling
 * the dialog goes to [listener], which drops the action's callback and hides the dialog.
 */
class CallbackClearer(val fragment: TalnolorScreen, val listener: DialogInterface.OnCancelListener, val kind: Int) : Runnable {
    override fun run() {
        val context = fragment.context ?: return
        fragment.hideLoading()
        fragment.loadingDialog = AlertDialog.Builder(context)
            .setMessage(de.talnolor.spf.R.string.haf_loading)
            .setCancelable(true)
            .setOnCancelListener(listener)
            .show()
    }
}
