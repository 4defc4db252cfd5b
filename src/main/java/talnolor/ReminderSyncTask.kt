package talnolor

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Schedules the system alarms of all stored connection alerts and reminders again, so they match
 * the stored ones; alerts whose time has passed get no alarm.
 */
class ReminderSyncTask : StartupTask(StartupTaskType.NORMAL) {

    override suspend fun run(activity: DialogActivityRef) {
        val context = activity.applicationContext
        withContext(Dispatchers.Default) {
            val storage = RemindersStorage.getInstance(context)
            for (alarm in storage.allAlerts) {
                storage.scheduleAlert(alarm, true, true, false)
            }
        }
    }
}
