package talnolor

import android.content.Context
import android.content.DialogInterface
import de.talnolor.app.screennavigation.ScreenNavigation
import de.talnolor.platform.PlatformKit
import de.talnolor.spf.R
import de.talnolor.tracking.Webbug
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.utils.AppUtils
import java.util.Calendar

/**
 * kind decides how target is cast; a target of the wrong type for its kind throws
 * ClassCastException.
 */
class DialogClickListener6(val target: Any, val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, button: Int) {
        when (kind) {
            5 -> {
                val optionList = target as List<ConnectionDetailsScreen.ActionItem?>
                val flags = ConnectionDetailsScreen.NO_FLAGS
                // The clicked button is the list index; a null item or action does nothing.
                val actionItem = optionList[button]
                actionItem?.action?.run()
            }
            4 -> {
                val reminderFragment = target as ReminderFragment
                val viewModel = reminderFragment.reminderViewModel
                val checkOutValues = reminderFragment.resources.getIntArray(R.array.haf_push_reminder_time_check_out_minutes)

                val checkOutValue = checkOutValues[button]
                viewModel.quaternaryMinutes.value = checkOutValue

                // A check-out value of zero or less disables the alert; nothing changes when no
                // alert is set.
                viewModel.alert.value?.enabled = checkOutValue > 0
                viewModel.alert.value?.minutes = checkOutValue
            }
            3 -> {
                val datePicker = target as DateTimePickerDialog

                Webbug.trackEvent("datetimepicker-changed", Webbug.Param("type", "accepted"))

                val timePicker = datePicker.timePicker
                timePicker.clearFocus()

                // Keeps the requested date and takes only hour and minute from the picker.
                val date = datePicker.dateTimeFactory.create((datePicker.request).date)
                date[Calendar.HOUR_OF_DAY] = timePicker.hour
                date[Calendar.MINUTE] = timePicker.minute

                datePicker.resultListener.onDateTimeSet(
                    date,
                    datePicker.requestCode
                )
            }
            0 -> AppUtils.openSystemPermissionSettingsForApp((target as ApplicationInfoHolder).applicationInfo)
            2 -> {
                val plannerScreen = target as PlannerScreen
                val defaultIndex = PlannerScreen.DEFAULT_INDEX
                plannerScreen.viewModel.refresh()
                (plannerScreen.viewNavigator as ScreenNavigation).goBack()
            }
            1 -> PlatformKit.onLocationSettingsClick(target as Context, dialogInterface, button)
            else -> {
                val runnable = target as Runnable
                dialogInterface.dismiss()
                runnable.run()
            }
        }
    }
}
