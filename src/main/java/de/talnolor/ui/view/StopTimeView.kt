package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import de.talnolor.data.Stop
import de.talnolor.utils.ByteArrayTools
import de.talnolor.utils.StringUtils
import talnolor.ChecksumUtils
import talnolor.TalnolorDateTime

/**
 * Shows the departure or arrival time of a stop: the planned time, followed by the realtime one
 * when that differs; in countdown mode the minutes until the stop's time instead.
 */
open class StopTimeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    /** How wide the view makes itself. */
    enum class WidthMode {
        /** As wide as its text. */
        NONE,

        /** As wide as a planned and a realtime time, so that a column of such views lines up. */
        MAX_REAL_TIME
    }

    /**
     * What a station table row shows in a time view: [stop] on a [departureBoard] (or arrival
     * board), its departure time when [departure], else its arrival time; countdowns count from
     * day [countdownReferenceDays]; [usage] names the screen (for realtime colours).
     */
    class Model(
        @JvmField val stop: Stop,
        @JvmField val departureBoard: Boolean,
        @JvmField val departure: Boolean,
        @JvmField val countdownReferenceDays: Int,
        @JvmField val usage: String
    )

    private var widthMode = WidthMode.NONE
    private var countdown = false
    private var countdownReferenceDays = 0

    fun setWrapContentWidth(mode: WidthMode) {
        widthMode = mode
    }

    /** Countdown mode shows minutes until the stop's time, counted from day [referenceDays]. */
    fun setCountdownMode(enabled: Boolean, referenceDays: Int) {
        countdown = enabled
        countdownReferenceDays = referenceDays
    }

    fun setModel(model: Model) {
        setCountdownMode(countdown, model.countdownReferenceDays)
        setStop(model.stop, model.departure)
    }

    /** Shows the departure (or, with [departure] false, the arrival) time of [stop]. */
    @JvmOverloads
    fun setStop(stop: Stop, departure: Boolean = true) {
        val planned = if (departure) stop.departureTime else stop.arrivalTime
        val realtime = if (departure) stop.rtDepartureTime else stop.rtArrivalTime
        val canceled = if (departure) stop.isDepartureCanceled else stop.isArrivalCanceled
        text = when {
            countdown -> countdownText(ChecksumUtils.getStopTime(stop, departure))
            realtime >= 0 && realtime != planned && !canceled ->
                StringUtils.getStopTime(context, planned, false) + " " + StringUtils.getStopTime(context, realtime, false)
            else -> StringUtils.getStopTime(context, planned, false)
        }
        contentDescription = text
        if (widthMode == WidthMode.MAX_REAL_TIME) {
            // Measure the widest text such a view can show, so all rows get the same width.
            val widest = StringUtils.getStopTime(context, 2359, false) + " " + StringUtils.getStopTime(context, 2359, false)
            minWidth = (paint.measureText(widest) + paddingLeft + paddingRight).toInt()
        }
        measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
    }

    private fun countdownText(time: Int): String {
        if (time < 0) return ""
        val now = TalnolorDateTime()
        val nowTime = (now.getUtcOffset() - countdownReferenceDays) * 2400 + now.getHourMinute()
        val minutes = ByteArrayTools.calculateDelay(ChecksumUtils.timeDifference(time, nowTime))
        return StringUtils.formatDurationMinutes(context, maxOf(0, minutes), StringUtils.DurationFormatType.SHORT)
    }
}
