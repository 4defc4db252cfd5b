package talnolor

/**
 * Observes the push center's reminders and commuter alarms; [type] picks the value: 0 whether
 * there are reminders, 1 the list of commuter alarms, 2 whether there are commuter alarms.
 */
class PausedObserver(val fragment: PushSubscriptionsFragment, val type: Int) : ValueChangedListener<Any?> {
    override fun onChanged(value: Any?) {
        when (type) {
            0 -> fragment.setSectionSelected(value == true, fragment.reminderSection)
            1 -> fragment.updateSection(fragment.commuterAlarmSection, value as List<AboWithEvents?>?)
            else -> fragment.setSectionSelected(value == true, fragment.commuterAlarmSection)
        }
    }
}
