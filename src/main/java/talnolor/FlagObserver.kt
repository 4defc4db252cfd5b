package talnolor

/**
 * Observes the push center's regions and reminders; [type] picks the value: 0 whether there are
 * region alarms, 1 the list of reminders.
 */
class FlagObserver(val fragment: PushSubscriptionsFragment, val type: Int) : ValueChangedListener<Any?> {
    override fun onChanged(value: Any?) {
        when (type) {
            0 -> fragment.setSectionSelected(value == true, fragment.regionSection)
            else -> fragment.updateSection(fragment.reminderSection, value as List<AlarmType?>?)
        }
    }
}
