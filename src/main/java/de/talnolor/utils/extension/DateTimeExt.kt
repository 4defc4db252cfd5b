@file:JvmName("DateTimeExtKt")

package de.talnolor.utils.extension

import android.content.Context
import de.talnolor.app.MainConfig
import de.talnolor.common.R
import de.talnolor.utils.DateTimeUtils
import de.talnolor.utils.Text
import de.talnolor.utils.plus
import org.joda.time.DateTime
import org.joda.time.Days
import org.joda.time.format.DateTimeFormat

/**
 * Prints this DateTime into a datetime string that is localized according to the device's locale and format settings
 *
 * @param absoluteOnly If set to true, the string will not contain relative date info such as "today" or "tomorrow", even if applicable
 * @param continued Set to true if this date-time is printed in "continuation" of another datetime in the same text.
 * Specifically, set this to true if the date string is preceded by another date string resulting from getDateString for another date-time
 */
@JvmOverloads
fun DateTime.getDateString(context: Context,
                           format: DateFormatType = DateFormatType.NORMAL,
                           absoluteOnly: Boolean = false,
                           continued: Boolean = false): String {
    return getDateText(format, absoluteOnly, continued).get(context).toString()
}

fun DateTime.getDateText(format: DateFormatType = DateFormatType.NORMAL,
                         absoluteOnly: Boolean = false,
                         continued: Boolean = false): Text {
    val formatId = when (format) {
        DateFormatType.DESCRIPTION -> R.string.haf_descr_date_format
        DateFormatType.SHORT -> R.string.haf_date_format_short
        DateFormatType.SHORT_NODAY -> R.string.haf_date_format_short_noday
        DateFormatType.VERY_SHORT -> R.string.haf_date_format_xshort
        DateFormatType.LONG -> R.string.haf_date_format_long
        else -> R.string.haf_date_format
    }
    // The pattern is read from resources and printed with the context's locale only when the Text
    // is resolved.
    var formattedText: Text = Text.Combine(
        Text.FromResource(formatId)
    ) { context, list -> DateTimeFormat.forPattern(list.first().toString()).withLocale(context.resources.configuration.locale).print(this) }

    if (absoluteOnly) return formattedText

    val now = DateTimeUtils.newDateTime().toLocalDate()
    val d = this.toLocalDate()
    // Compares local dates only, ignoring the time of day. With now at 23:50 and this at 00:10 the
    // next day, the result is 1, which is "tomorrow".
    val diffInDays = Days.daysBetween(now, d).days

    // Only -1, 0 and 1 get a relative prefix. Other days keep the plain formatted date.
    val prefix: Text.FromResource? = when (diffInDays) {
        -1 -> if (continued) Text.FromResource(R.string.haf_date_yesterday_cont) else Text.FromResource(R.string.haf_date_yesterday)
        0 -> if (continued) Text.FromResource(R.string.haf_date_today_cont) else Text.FromResource(R.string.haf_date_today)
        1 -> if (continued) Text.FromResource(R.string.haf_date_tomorrow_cont) else Text.FromResource(R.string.haf_date_tomorrow)
        else -> null
    }
    if (prefix != null) {
        // A continued string uses the _cont prefix strings and a different combining resource, so
        // it fits after an earlier date string.
        formattedText = if (continued) {
            Text.FromResource(R.string.haf_date_format_prefer_relative_only, prefix, formattedText)
        } else {
            Text.FromResource(R.string.haf_date_format_combined, prefix, formattedText)
        }
    }
    return formattedText
}

fun DateTime.getTimeString(context: Context): String {
    return getTimeText().get(context).toString()
}

fun DateTime.getTimeText(): Text {
    val timeFormatId = if (MainConfig.instance.is24HourFormat()) R.string.haf_time_format_24 else R.string.haf_time_format_12
    val formattedText = Text.Combine(
        Text.FromResource(timeFormatId)
    ) { context, list ->
        DateTimeFormat.forPattern(list.first().toString()).withLocale(context.resources.configuration.locale).print(this)
    }
    // The am/pm suffix is chosen from the hour of day. For example, 11:59 gets am and 12:00 gets
    // pm. When fail() is true, the 24-hour pattern is used with no suffix.
    return if (MainConfig.instance.is24HourFormat()) formattedText else formattedText + (
        if (chronology.hourOfDay().get(millis) < 12) R.string.haf_time_am else R.string.haf_time_pm)
}

/** The functions of this file in the static form the callers use; a null format is [DateFormatType.NORMAL]. */
object DateTimeExt {
    @JvmStatic
    @JvmOverloads
    fun getDateString(dateTime: DateTime, context: Context, format: DateFormatType? = DateFormatType.NORMAL, absoluteOnly: Boolean = false, continued: Boolean = false): String =
        dateTime.getDateString(context, format ?: DateFormatType.NORMAL, absoluteOnly, continued)

    @JvmStatic
    fun getTimeString(dateTime: DateTime, context: Context): String = dateTime.getTimeString(context)
}
