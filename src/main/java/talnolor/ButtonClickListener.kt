/*
 * Handles the two buttons of the reminder options screen, picked by the action code given at
 * construction. Action 0 opens the boarding time picker. Any other action checks the view model's
 * combinedBits flag and alert. When the flag is true and an alert exists, it schedules the alert
 * through RemindersStorage, tracks the event, reads and then resets the reminderSaved flag, and
 * shows a confirmation with the value it read. Every non-zero action leaves the screen afterwards,
 * whether or not anything was saved.
 */
package talnolor

import android.app.Application
import android.view.View
import androidx.lifecycle.asLiveData
import de.talnolor.app.screennavigation.ScreenNavigation
import de.talnolor.notification.registration.PushRegistrationHandler
import de.talnolor.spf.R
import de.talnolor.utils.TrackingUtils
import java.util.ArrayList

/**
 * Action 0 asks for the boarding reminder time; any other action saves the reminder and leaves the screen.
 */
class ButtonClickListener(val owner: ReminderOptionsFragment, val action: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                // The selected time is handled by DialogConfirmClickListener with action 1.
                owner.showTimeSelection(R.array.haf_push_reminder_time_board_minutes, R.string.haf_push_reminder_board, DialogConfirmClickListener(owner, 1))
            }
            else -> {
                val model = owner.viewModel
                val category = AlarmType.Kind.CONNECTION_REMINDER
                // Stays null unless an alert was scheduled, so no confirmation is shown when
                // nothing was saved.
                var reminderSaved: Boolean? = null
                if (model.combinedBits.value == true) {
                    val alert = model.alert.value
                    if (alert != null) {
                        // An alert of the active connection kind is stored as a connection
                        // reminder; alerts of other kinds keep their category.
                        if (alert.category == AlarmType.Kind.ACTIVE_CONNECTION_ALERT) {
                            alert.category = category
                        }
                        val manager = RemindersStorage.getInstance(model.getApplication<Application>())
                        val application: Application = model.getApplication()
                        ItemList(ArrayList<Any>())
                        RssAboManager.instance.rssDao.refresh()
                        RssAboManager.instance.rssDao.observeAll().asLiveData()
                        val registration = LiveDataUtils.findRegistration(PushRegistrationHandler.getInstance().getUserId(application))
                        // True only when a registration is found for the user and it has not
                        // failed; a missing registration counts as inactive.
                        val isActiveUser = registration != null && !(registration as RegistrationResult).isFailed()
                        manager.scheduleAlert(alert, true, true, isActiveUser)
                        // Event code 1 when reminderSaved was true, 2 when it was false or unset.
                        TrackingUtils.trackReminderEvent(if (model.reminderSaved.value == true) 1 else 2, category)
                        // Read before the reset below, so the confirmation reflects the state at
                        // click time.
                        reminderSaved = model.reminderSaved.value
                        model.reminderSaved.postValue(false)
                    }
                }
                if (reminderSaved != null) {
                    ReminderConfirmation.show(owner.requireActivity().findViewById<View>(de.talnolor.android.R.id.content_frame), reminderSaved)
                }
                (owner.navigation() as ScreenNavigation).goBack()
            }
        }
    }
}
