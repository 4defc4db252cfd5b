package talnolor

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog

/**
 * Shows the loading dialog of [fragment] with [text] while a connection loads; cancelling it goes
 * to [cancelListener].
 */
class ConnectionLoadRunnable(
    val fragment: TalnolorScreen,
    val context: Context,
    val text: String,
    val cancelListener: DialogInterface.OnCancelListener
) : Runnable {
    override fun run() {
        fragment.hideLoading()
        fragment.loadingDialog = AlertDialog.Builder(context)
            .setMessage(text)
            .setCancelable(true)
            .setOnCancelListener(cancelListener)
            .show()
    }
}
