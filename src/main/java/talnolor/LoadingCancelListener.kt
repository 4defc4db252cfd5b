package talnolor

import android.content.DialogInterface

/**
 * Cancels the loading behind a progress dialog when the user cancels the dialog.
 */
class LoadingCancelListener(private val cancelToken: CancelToken) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {
        cancelToken.cancel()
    }
}
