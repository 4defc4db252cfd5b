/*
 * Handles a dialog button click by casting target to the type that kind expects. Kind 2 reports a
 * duration read from two pickers, and kind 3 runs a back action. Any other kind applies a
 * connection profile and dismisses the dialog. A target of the wrong type makes the cast throw.
 */
package talnolor

import android.content.DialogInterface
import de.talnolor.spf.R
import de.talnolor.tracking.Webbug
import java.util.Calendar

class DialogConfirmClickListener(val target: Any, val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when(kind) {
            2 -> {
                target as DurationPickerDialog
                target.hourPicker.clearFocus()
                target.minutePicker.clearFocus()

                val maxDuration = target.maxDuration
                val minutesOfHours = target.hourPicker.value * 60
                // The result is capped at maxDuration. For example, hours 1, minute value 3 and
                // interval 15 give 60 + 45 = 105. With maxDuration 90, the listener gets 90.
                val min = Math.min(maxDuration, minutesOfHours + target.minutePicker.value * target.minuteInterval)
                val listener = target.listener
                if (listener != null)
                    listener.onParamChanged(min)
            }
            3 -> {
                target as JourneyDetailFragment

                target.handleBackAction()
            }
            else -> {
                target as ConnectionProfile
                AppHelpers.getProfileStore().applyProfile(target)
                dialog.dismiss()
            }
        }
    }
}
