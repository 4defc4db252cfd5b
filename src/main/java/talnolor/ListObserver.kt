package talnolor

/**
 * Observes the push center's trip and journey alarms; [type] picks the value: 0 whether there
 * are journey alarms, 1 the list of trip alarms, 2 whether there are trip alarms.
 */
class ListObserver(val fragment: PushSubscriptionsFragment, val type: Int) : ValueChangedListener<Any?> {
    override fun onChanged(value: Any?) {
        when (type) {
            // Anything other than Boolean true, including null, counts as false.
            0 -> fragment.setSectionSelected(value == true, fragment.journeyAlarmSection)
            1 -> fragment.updateSection(fragment.tripAlarmSection, value as List<AboWithEvents?>?)
            else -> fragment.setSectionSelected(value == true, fragment.tripAlarmSection)
        }
    }
}
