package de.talnolor.utils

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.util.TypedValue
import talnolor.TalnolorDateTime

/**
 * Formats planned and real-time stop times. Times are given as hours * 100 + minutes, with 2400
 * added for each following day; a negative real-time value means that there is none.
 */
class RealtimeFormatter(private val context: Context) {

    /**
     * The day the times count from, as days after 1979-12-31 (see [TalnolorDateTime]); used for
     * countdowns.
     */
    var countdownReferenceDays: Int = 0

    /** An icon shown with real-time data; 0 for none. */
    var rtIconResId: Int = 0

    /**
     * The color for a delay in minutes: [delayColor] when the data gives one (not 0), otherwise
     * the on-time color up to [DELAY_THRESHOLD] minutes and the delayed color beyond. Without a
     * delay ([Int.MIN_VALUE]) the normal text color. [usage] names where the color is shown; each
     * may have its own colors `haf_rt_ontime_<usage>` and `haf_rt_delayed_<usage>`.
     */
    @JvmOverloads
    fun getDelayColor(delayColor: Int, delay: Int, usage: String? = null): Int {
        if (delayColor != 0) return delayColor
        if (delay == Int.MIN_VALUE) return defaultTextColor()
        return if (delay <= DELAY_THRESHOLD) {
            findColor("haf_rt_ontime", usage) ?: COLOR_ON_TIME
        } else {
            findColor("haf_rt_delayed", usage) ?: COLOR_DELAYED
        }
    }

    /** The spoken time: the planned time, and the expected time when it differs. */
    fun getTimeDescription(time: Int, rtTime: Int): String {
        val planned = StringUtils.getStopTime(context, time, false)
        if (rtTime < 0 || rtTime == time) return planned
        return planned + ", " + StringUtils.getStopTime(context, rtTime, false)
    }

    /** The spoken countdown, e.g. "5 min", counted from now to the expected (else planned) time. */
    fun getCountdownDescription(time: Int, rtTime: Int): String {
        val minutes = getCountdownMinutes(if (rtTime >= 0) rtTime else time)
        return StringUtils.formatDurationMinutes(context, minutes, StringUtils.DurationFormatType.NORMAL)
    }

    /**
     * The time of a departure: the planned time, followed by the expected time in its delay color
     * when it differs ("~" before it for an estimated delay). A cancelled time is struck through.
     */
    fun getFormattedTime(time: Int, rtTime: Int, approxDelay: Boolean, canceled: Boolean, delayColor: Int): Spannable {
        val builder = SpannableStringBuilder(StringUtils.getStopTime(context, time, false))
        if (canceled) {
            builder.setSpan(StrikethroughSpan(), 0, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else if (rtTime >= 0 && rtTime != time) {
            val color = getDelayColor(delayColor, CalendarUtils.getTimeDiff(rtTime, time))
            val start = builder.length
            builder.append(" ")
            if (approxDelay) builder.append("~")
            builder.append(StringUtils.getStopTime(context, rtTime, false))
            builder.setSpan(ForegroundColorSpan(color), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return builder
    }

    /**
     * The delay in minutes as "+5" in its delay color ("~+5" when estimated), "0" in the on-time
     * color for no delay; empty without real-time data. [showRealtimeRibbon] also marks a
     * punctual time.
     */
    fun getFormattedKidsDelay(time: Int, rtTime: Int, useApproxDelay: Boolean, showRealtimeRibbon: Boolean, delayColor: Int): CharSequence {
        if (rtTime < 0) return ""
        val delay = CalendarUtils.getTimeDiff(rtTime, time)
        if (delay == 0 && !showRealtimeRibbon) return ""
        val text = (if (useApproxDelay) "~" else "") + (if (delay > 0) "+$delay" else delay.toString())
        return SpannableString(text).apply {
            setSpan(ForegroundColorSpan(getDelayColor(delayColor, delay)), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    private fun getCountdownMinutes(time: Int): Int =
        TalnolorDateTime(countdownReferenceDays, time).minutesBetween(TalnolorDateTime()).toInt()

    @SuppressLint("DiscouragedApi")
    private fun findColor(name: String, usage: String?): Int? {
        val names = listOfNotNull(usage?.let { "${name}_$it" }, name)
        for (resName in names) {
            val id = context.resources.getIdentifier(resName, "color", context.packageName)
            if (id != 0) return context.getColor(id)
        }
        return null
    }

    private fun defaultTextColor(): Int {
        val value = TypedValue()
        return if (context.theme.resolveAttribute(android.R.attr.textColorPrimary, value, true)) {
            if (value.resourceId != 0) context.getColor(value.resourceId) else value.data
        } else {
            Color.BLACK
        }
    }

    companion object {
        /** Delays up to this many minutes count as on time. */
        const val DELAY_THRESHOLD = 0
        private val COLOR_ON_TIME = Color.rgb(0, 128, 0)
        private val COLOR_DELAYED = Color.rgb(204, 0, 0)
    }
}
