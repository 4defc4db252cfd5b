/*
 * Keeps one weekday's selected flag up to date and rebuilds the owner's summary text after each
 * change. The text prefers the Monday-to-Friday text, then the every-day text, then the selected
 * days' short names joined by ", ", then the never text.
 */
package talnolor

import androidx.lifecycle.Observer

class SelectionSummaryObserver(val owner: PushAboViewBinder.WeekdayRepeatLiveData, val index: Int) : ValueChangedListener<Any?> {

    override fun onChanged(value: Any?) {
        // A null or false value both mark the day as unselected.
        owner.selectedDays[index] = value as Boolean? == true

        val stringBuilder = StringBuilder()
        stringBuilder.append(owner.valueIfMatching(owner.defaultWeekdays, owner.selectedDays, owner.mondayToFridayText))
        if (stringBuilder.isEmpty()) {
            // The every-day lookup runs only if the first lookup appended nothing.
            stringBuilder.append(owner.valueIfMatching(owner.everyDayWeekdays, owner.selectedDays, owner.everyDayText))
        }
        if (stringBuilder.isEmpty()) {
            owner.selectedDays.indices.forEach {
                if (owner.selectedDays[it]) {
                    // The separator goes before every name but the first, so Monday and Wednesday
                    // selected give their two short names joined by ", ".
                    stringBuilder.append(if (stringBuilder.isEmpty()) "" else ", ")
                    stringBuilder.append(owner.shortWeekdayNames[it])
                }
            }
        }
        if (stringBuilder.isEmpty()) {
            stringBuilder.append(owner.neverText)
        }

        owner.value = stringBuilder.toString()
    }

}
