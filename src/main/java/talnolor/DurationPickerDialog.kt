package talnolor

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.NumberPicker
import androidx.appcompat.app.AlertDialog

/**
 * Asks for a duration in minutes, as hours and minutes; the minutes go in steps of [step]. The
 * chosen duration, at most [maxDuration], goes to [listener] (see [DialogConfirmClickListener], kind 2).
 */
class DurationPickerDialog {
    var title: CharSequence? = null

    /** The duration shown first, in minutes. */
    var duration: Int = 0

    var maxDuration: Int = Int.MAX_VALUE

    var step: Int = 1

    var listener: ParamSelector.ParamChangedListener? = null

    lateinit var hourPicker: NumberPicker

    lateinit var minutePicker: NumberPicker

    /** The minutes between two values of the minute picker. */
    val minuteInterval: Int
        get() = step.coerceAtLeast(1)

    fun build(context: Context): AlertDialog {
        val interval = minuteInterval
        hourPicker = NumberPicker(context).apply {
            minValue = 0
            maxValue = maxDuration / 60
            value = (duration / 60).coerceIn(minValue, maxValue)
        }
        minutePicker = NumberPicker(context).apply {
            minValue = 0
            maxValue = 59 / interval
            displayedValues = Array(maxValue + 1) { String.format("%02d", it * interval) }
            value = ((duration % 60) / interval).coerceIn(minValue, maxValue)
        }
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
            addView(hourPicker)
            addView(minutePicker)
        }
        return AlertDialog.Builder(context)
            .setTitle(title)
            .setView(content)
            .setPositiveButton(android.R.string.ok, DialogConfirmClickListener(this, 2))
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }
}
