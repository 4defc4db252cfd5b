/*
 * Bottom sheet that shows a location's name and lets the user pick, clear and share a time for it.
 * The init block inflates the layout, sets a default time and wires the time field, reset, close
 * and share buttons to listener classes that receive this dialog. updateTimeDisplay keeps
 * selectedTime, the shown text and the reset button in step.
 */
package talnolor

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import de.talnolor.data.Location
import de.talnolor.spf.R
import de.talnolor.utils.StringUtils
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.material.setContentViewAndAdjustHeight

class ShareLocationDialog(
    context: Context,
    val location: Location,
    startTime: TalnolorDateTime?
) : BottomSheetDialog(context, R.style.HaConTheme_BottomSheet) {

    /**
     * Holds the last time passed to updateTimeDisplay; it is null when no time is set.
     */
    var selectedTime: TalnolorDateTime? = null

    init {
        val view = LayoutInflater.from(this.context).inflate(de.talnolor.android.R.layout.haf_share_location_dialog, null)
        (view.findViewById(R.id.location_name) as TextView?)?.text = location.name

        val inputTime = view.findViewById<TextView>(R.id.input_time)
        val resetButton = view.findViewById<View>(R.id.button_delete)

        // Round the start time up to the next full half hour.
        val defaultTime: TalnolorDateTime? = startTime?.run {
            // Seconds are truncated and one minute is subtracted so an exact half hour is kept. A
            // count of 630 becomes 629, 629/30 = 20, and (20+1)*30 = 630. A count of 631 becomes
            // 630, 630/30 = 21, and 22*30 = 660.
            val minutes = mutableDateTime.millis / 60_000 - 1
            val nextHalfHour = (minutes / 30 + 1) * 30
            // The new instance's millis are set to the rounded minute count, so its seconds are
            // zero.
            TalnolorDateTime().apply { mutableDateTime.millis = nextHalfHour * 60_000 }
        }

        // Runs before the listeners are attached, so selectedTime and the reset button already
        // match the default time.
        updateTimeDisplay(defaultTime, inputTime, resetButton)

        inputTime?.setOnClickListener(TimeInputClickListener(this, inputTime, resetButton, 4))

        resetButton?.setOnClickListener(TimeResetClickListener(this, inputTime, resetButton, 1))

        view.findViewById<View>(R.id.button_close)?.setOnClickListener(DismissClickListener(this, 24))

        view.findViewById<View>(R.id.button_share)
            ?.setOnClickListener(ClickHandler4(this, view, 8))

        setContentViewAndAdjustHeight(view)
    }

    /**
     * A null time clears both the text and selectedTime and hides the reset button.
     */
    fun updateTimeDisplay(time: TalnolorDateTime?, view: TextView?, resetView: View?) {
        selectedTime = time

        if (view != null) {
            view.text = time
                ?.run {
                    view.context.getString(
                        R.string.haf_datetime_format,
                        StringUtils.getNiceDate(view.context, this),
                        StringUtils.getNiceTime(view.context, this)
                    )
                }
                ?: ""
        }

        // Show the reset button if a time has been set.
        resetView?.let { ViewUtils.setVisible(it, time != null) }
    }
}
