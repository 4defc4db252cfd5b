package talnolor

import android.content.DialogInterface

/**
 * Runs the cancel action of a dialog; [kind] selects it. Kind 1 (and any other) leaves the journey
 * details screen [target].
 */
class DialogCancelAction(val target: Any, val kind: Int) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface) {
        when (kind) {
            else -> (target as JourneyDetailFragment).handleBackAction()
        }
    }
}
