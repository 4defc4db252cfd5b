package talnolor

import android.content.DialogInterface

/** Finishes the startup [task] once the tutorial dialog is closed. */
class TutorialDismissListener(val task: TutorialStartTask) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        task.finish()
    }
}
