/*
 * Runs a dialog click action: with kind 5 the target is a list of menu entries indexed by the
 * clicked button, otherwise it is a Runnable.
 */
package talnolor

import android.content.DialogInterface
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen

class DialogActionClickListener(val target: Any, val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, button: Int) {
        when (kind) {
            5 -> {
                val optionList = target as List<ConnectionDetailsScreen.MenuEntry?>
                // A null entry or null action is skipped, and this branch leaves the dialog open.
                val actionItem = optionList[button]
                actionItem?.action?.run()
            }
            else -> {
                val runnable = target as Runnable
                dialogInterface.dismiss()
                runnable.run()
            }
        }
    }
}
