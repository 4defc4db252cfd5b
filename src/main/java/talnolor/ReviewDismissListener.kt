package talnolor

import android.content.DialogInterface

/** Runs [task] when the review dialog is dismissed. */
class ReviewDismissListener(val task: Runnable) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        task.run()
    }
}
