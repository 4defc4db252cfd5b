/*
 * Handles a dialog click by dispatching on kind to one of four actions. In two of these actions
 * the clicked index "which" selects an entry from an options list or an int resource array.
 */
package talnolor

import android.content.DialogInterface
import de.talnolor.app.screennavigation.ScreenNavigation
import de.talnolor.spf.R

class DialogClickListener4(private val owner: Any, private val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {

        when (kind) {
            0 -> {
                val it = (owner as Rend)
                // postValue allows the click to be delivered off the main thread; the dialog is
                // dismissed explicitly here but not in the other branches.
                it.viewModel.selectedOption.postValue(it.options[which])
                dialog.dismiss()
            }

            1 -> {
                val it = (owner as ReminderViewModel)
                val viewModel = it.viewModel
                // For example, if the entry at which is 0 the reminder is disabled, while 15
                // enables it with a start interval of 15.
                val minutes = it.resources.getIntArray(R.array.haf_push_reminder_time_change_minutes)[which]
                viewModel.reminderMinutes.value = minutes
                // These fields are changed only when settings are present, and they are changed in
                // place on the current value.
                viewModel.reminderSettings.value?.reminderEnabled = minutes > 0
                viewModel.reminderSettings.value?.reminderStartInterval = minutes
            }

            2 -> {
                val it = (owner as NavigationFragment)
                (it.navigation() as ScreenNavigation).goBack()
            }

            else -> (owner as ConfirmationHandler).confirm()
        }

    }

}
