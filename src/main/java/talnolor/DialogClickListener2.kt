package talnolor

import android.content.DialogInterface
import de.talnolor.spf.R
import de.talnolor.tracking.Webbug
import java.util.Calendar

/**
 * kind decides the cast of target: 0 date dialog, 1 reminder screen, 2 duration picker, 3 journey
 * detail, any other value a connection profile. A target of another type throws
 * ClassCastException.
 */
class DialogClickListener2(val target: Any, val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when(kind) {
            0 -> {
                this.target as DateSelectionDialog
                Webbug.trackEvent("datepicker-changed", Webbug.Param("type", "accepted"))
                target.datePicker.clearFocus()
                val calendar = target.calendar
                calendar.setField(Calendar.YEAR, target.datePicker.year)
                // DatePicker months are zero-based, so January arrives as 0 and is stored as 1.
                calendar.setField(Calendar.MONTH, target.datePicker.month + 1)
                calendar.setField(Calendar.DAY_OF_MONTH, target.datePicker.dayOfMonth)
            }
            1 -> {
                target as PushReminderScreen
                val reminderModel = target.reminderModel
                // which is the clicked item index and indexes the minutes array directly.
                val minutes = target.resources.getIntArray(R.array.haf_push_reminder_time_board_minutes)[which]

                reminderModel.primaryMinutes.value = minutes
                // Zero minutes disables the alert.
                reminderModel.alert.value?.enabled = minutes > 0
                reminderModel.alert.value?.minutes = minutes
            }
            2 -> {
                target as DurationPickerDialog
                target.hourPicker.clearFocus()
                target.minutePicker.clearFocus()

                val maxDuration = target.maxDuration
                val minutesOfHours = target.hourPicker.value * 60
                // Example: 2 hours, minute picker 3, interval 15 gives 120 + 45 = 165, capped at
                // maxDuration.
                val min = Math.min(maxDuration, minutesOfHours + target.minutePicker.value * target.minuteInterval)
                val listener = target.listener
                if (listener != null)
                    listener.onDurationSelected(min)
            }
            3 -> {
                target as JourneyDetailFragment

                target.handleBackAction()
            }
            else -> {
                target as ConnectionProfile
                ProfileStoreProvider.getProfileStore().applyProfile(target)
                dialog.dismiss()
            }
        }
    }
}
