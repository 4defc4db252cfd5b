package talnolor

import android.content.Context
import android.text.format.DateFormat
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TimePicker
import androidx.appcompat.app.AlertDialog
import de.talnolor.spf.R
import java.util.Calendar

/**
 * The date/time picker of a [TripSearchController]: direction (departure or arrival), date and
 * time. The chosen time and whether it is a departure go to [listener].
 *
 * @param request   the time the picker opens with; null opens it on now
 * @param departure the direction the picker opens with
 */
class TripDatePicker(
    val context: Context,
    val listener: ResultListener,
    request: TalnolorDateTime?,
    val departure: Boolean
) {
    val request: TalnolorDateTime = request ?: TalnolorDateTime()

    /**
     * Whether the picker offers a button for the current time.
     */
    var includeCurrent = true
    var includeNext = true

    fun configure(includeCurrent: Boolean, includeNext: Boolean) {
        this.includeCurrent = includeCurrent
        this.includeNext = includeNext
    }

    fun show() {
        val departureButton = RadioButton(context).apply {
            id = android.view.View.generateViewId()
            setText(R.string.haf_departure)
        }
        val arrivalButton = RadioButton(context).apply {
            id = android.view.View.generateViewId()
            setText(R.string.haf_arrival)
        }
        val direction = RadioGroup(context).apply {
            orientation = RadioGroup.HORIZONTAL
            addView(departureButton)
            addView(arrivalButton)
            check(if (departure) departureButton.id else arrivalButton.id)
        }
        val datePicker = DatePicker(context).apply {
            // DatePicker months count from 0, TalnolorDateTime's from 1.
            updateDate(request.getField(Calendar.YEAR), request.getField(Calendar.MONTH) - 1, request.getField(Calendar.DAY_OF_MONTH))
        }
        val timePicker = TimePicker(context).apply {
            setIs24HourView(DateFormat.is24HourFormat(context))
            hour = request.getField(Calendar.HOUR_OF_DAY)
            minute = request.getField(Calendar.MINUTE)
        }
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(direction)
            addView(datePicker)
            addView(timePicker)
        }
        val builder = AlertDialog.Builder(context)
            .setView(content)
            .setPositiveButton(R.string.haf_ok) { _, _ ->
                timePicker.clearFocus()
                val date = TalnolorDateTime(request)
                    .setField(Calendar.YEAR, datePicker.year)
                    .setField(Calendar.MONTH, datePicker.month + 1)
                    .setField(Calendar.DAY_OF_MONTH, datePicker.dayOfMonth)
                    .setField(Calendar.HOUR_OF_DAY, timePicker.hour)
                    .setField(Calendar.MINUTE, timePicker.minute)
                listener.onResult(date, departureButton.isChecked)
            }
            .setNegativeButton(R.string.haf_cancel, null)
        if (includeCurrent) {
            builder.setNeutralButton(R.string.haf_now) { _, _ ->
                listener.onResult(TalnolorDateTime(), departureButton.isChecked)
            }
        }
        builder.show()
    }
}
