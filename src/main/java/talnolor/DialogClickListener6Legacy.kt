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

// Out of the build (README).

// Branches of DialogActionClickListener that no caller in the tree reaches (its one caller,
// MultiTaskRunnable4, uses kind 5; ClickHandlerLegacy.kt's kind 2 call is out of the build too);
// they were written for another version's classes: ReminderFragment (kind 4), DateTimePickerDialog
// (kind 3), ApplicationInfoHolder (kind 0) and PlannerScreen (kind 2) exist nowhere in the tree,
// and the tree's PlatformKit has no onLocationSettingsClick (kind 1). Moved here as they stood.
@Suppress("unused")
private fun dialogClickListener6LegacyBranches(kind: Int, target: Any, dialogInterface: DialogInterface, button: Int) {
    when (kind) {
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
    }
}
