package talnolor

/**
 * Edits a reminder of the push center: kind 14 opens the details of the reminder's connection,
 * where its alarms are set.
 */
class ReminderTaskRunnable(val fragment: PushSubscriptionsFragment, val reminder: AlarmType, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            else -> ConnectionDetailsLoader(fragment.requireContext(), reminder).loadConnection(fragment.ConnectionLoadCallback())
        }
    }
}
