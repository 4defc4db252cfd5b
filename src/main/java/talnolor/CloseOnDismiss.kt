package talnolor

import android.content.DialogInterface

/**
 * Cancels the network session behind a wait dialog when the dialog goes away.
 */
class CloseOnDismiss(private val cancelToken: CancelToken) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        cancelToken.cancel()
    }
}
