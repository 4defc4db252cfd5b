package talnolor

import android.view.View
import android.widget.TextView

/**
 * The reset button of the share-location sheet: clears the chosen time, so [inputTime] is empty
 * and [resetButton] hidden. [kind] is the number its caller passes; this listener has one action.
 */
class TimeResetClickListener(
    private val dialog: ShareLocationDialog,
    private val inputTime: TextView?,
    private val resetButton: View?,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.updateTimeDisplay(null, inputTime, resetButton)
    }
}
