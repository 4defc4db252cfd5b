// Branches of DialogConfirmClickListener that no caller in the tree reaches; their classes exist nowhere. Out of the build (README).
package talnolor
import android.content.DialogInterface
import de.talnolor.spf.R
import de.talnolor.tracking.Webbug
import java.util.Calendar

private fun kind0(target: Any, kind: Int, dialog: DialogInterface, which: Int) {
    when (kind) {
            0 -> {
                this.target as DateSelectionDialog
                Webbug.trackEvent("datepicker-changed", Webbug.Param("type", "accepted"))
                target.datePicker.clearFocus()
                val calendar = target.calendar
                calendar.setField(Calendar.YEAR, target.datePicker.year)
                calendar.setField(Calendar.MONTH, target.datePicker.month + 1)
                calendar.setField(Calendar.DAY_OF_MONTH, target.datePicker.dayOfMonth)
            }
    }
}

/**
 * Translates the tapped list index into reminder minutes: the same index is read from the board
 * minutes array, so the dialog's list and the array must have the same order and length. A chosen
 * value of 0 or less turns the alert off. If the alert is null, only primaryMinutes changes.
 */
private fun kind1(target: Any, kind: Int, dialog: DialogInterface, which: Int) {
    when (kind) {
            1 -> {
                target as PushReminderScreen
                val reminderModel = target.reminderModel
                val minutes = target.resources.getIntArray(R.array.haf_push_reminder_time_board_minutes)[which]

                reminderModel.primaryMinutes.value = minutes
                reminderModel.alert.value?.enabled = minutes > 0
                reminderModel.alert.value?.minutes = minutes
            }
    }
}
