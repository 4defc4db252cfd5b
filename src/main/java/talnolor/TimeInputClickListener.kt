package talnolor

import android.view.View
import android.widget.TextView

/**
 * The time field of the share-location sheet: opens the date/time picker on the sheet's time (now
 * when none is set) and shows the chosen time in [inputTime], with [resetButton] then visible.
 * [kind] is the number its caller passes; this listener has one action.
 */
class TimeInputClickListener(
    private val dialog: ShareLocationDialog,
    private val inputTime: TextView?,
    private val resetButton: View?,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        TripDatePicker(v.context, ResultListener { value, _ ->
            dialog.updateTimeDisplay(value, inputTime, resetButton)
        }, dialog.selectedTime, true).show()
    }
}
