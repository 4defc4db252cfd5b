package de.talnolor.utils

import android.annotation.SuppressLint
import android.content.Context
import de.talnolor.common.R
import de.talnolor.data.GeoPoint
import de.talnolor.data.Journey
import de.talnolor.data.Platform
import de.talnolor.data.Stop
import de.talnolor.utils.extension.DateFormatType
import de.talnolor.utils.extension.getDateString
import de.talnolor.utils.extension.getTimeString
import org.joda.time.DateTime
import talnolor.TalnolorDateTime
import java.util.Locale
import kotlin.math.abs

/** Texts shown to the user: dates, times, durations, distances, platforms and notes. */
object StringUtils {

    /** How a duration is written. */
    enum class DurationFormatType {
        /** Hours and minutes in words, e.g. "1 hour 5 minutes". */
        NORMAL,

        /** Compact, e.g. "1:05 h" or "5 min". */
        SHORT,

        /** Compact as in the connection overview. */
        CON_OVERVIEW
    }

    // ----- dates and times

    /** The date, relative ("today") where it applies, in the [DateFormatType.NORMAL] format. */
    @JvmStatic
    fun getNiceDate(context: Context, date: TalnolorDateTime?): String =
        getNiceDate(context, date, false, false, DateFormatType.NORMAL)

    /** The date in [format]; [absoluteOnly] leaves out relative days such as "today". */
    @JvmStatic
    fun getNiceDate(context: Context, date: TalnolorDateTime?, absoluteOnly: Boolean, format: DateFormatType): String =
        getNiceDate(context, date, absoluteOnly, false, format)

    /**
     * The date in [format]; [absoluteOnly] leaves out relative days such as "today", [continued]
     * words it to follow other text.
     */
    @JvmStatic
    fun getNiceDate(context: Context, date: TalnolorDateTime?, absoluteOnly: Boolean, continued: Boolean, format: DateFormatType): String =
        date!!.toDateTime().getDateString(context, format, absoluteOnly, continued)

    /** The time of day in the user's 12 or 24 hour format. */
    @JvmStatic
    fun getNiceTime(context: Context, date: TalnolorDateTime?): String = date!!.toDateTime().getTimeString(context)

    /**
     * A stop time (days * 2400 + hours * 100 + minutes, negative when there is none) as time of
     * day; with [showDayOffset] a time on a later day gets the number of days added, e.g. "01:30 (+1)".
     * No time gives an empty text.
     */
    @JvmStatic
    fun getStopTime(context: Context, time: Int, showDayOffset: Boolean): String {
        if (time < 0) return ""
        val days = time / 2400
        val hours = time % 2400 / 100
        val minutes = time % 100
        val text = DateTime().withTimeAtStartOfDay().withHourOfDay(hours).withMinuteOfHour(minutes).getTimeString(context)
        return if (showDayOffset && days > 0) "$text (+$days)" else text
    }

    // ----- durations

    /** A duration in minutes; negative values count as 0. */
    @JvmStatic
    fun formatDurationMinutes(context: Context, minutes: Int, type: DurationFormatType): String {
        val total = minutes.coerceAtLeast(0)
        val hours = total / 60
        val rest = total % 60
        val res = context.resources
        return when (type) {
            DurationFormatType.NORMAL -> when {
                hours == 0 -> res.getQuantityString(R.plurals.haf_plural_minutes, rest, rest)
                rest == 0 -> res.getQuantityString(R.plurals.haf_plural_hours, hours, hours)
                else -> res.getQuantityString(R.plurals.haf_plural_hours, hours, hours) + " " +
                        res.getQuantityString(R.plurals.haf_plural_minutes, rest, rest)
            }
            DurationFormatType.SHORT, DurationFormatType.CON_OVERVIEW ->
                if (hours == 0) "$rest min" else String.format(Locale.getDefault(), "%d:%02d h", hours, rest)
        }
    }

    /** A duration given as hours * 100 + minutes (e.g. 130 for 1 h 30 min); negative values count as 0. */
    @JvmStatic
    @JvmOverloads
    fun formatDurationPdb(context: Context, duration: Int, type: DurationFormatType = DurationFormatType.NORMAL): String {
        val value = duration.coerceAtLeast(0)
        return formatDurationMinutes(context, value / 100 * 60 + value % 100, type)
    }

    // ----- distances and coordinates

    /** Meters below 1 km as "850 m", longer distances as "1.2 km". */
    @JvmStatic
    fun getFormattedDistance(context: Context, meters: Int): String =
        if (abs(meters) < 1000) String.format(Locale.getDefault(), "%d m", meters)
        else String.format(Locale.getDefault(), "%.1f km", meters / 1000.0)

    /** An altitude (or height difference) in meters, e.g. "120 m". */
    @JvmStatic
    fun getFormattedAltitude(context: Context, meters: Int): String = String.format(Locale.getDefault(), "%d m", meters)

    /** The point as "latitude, longitude" in degrees with 6 decimals. */
    @JvmStatic
    fun formatCoordinates(context: Context, point: GeoPoint): String =
        String.format(Locale.US, "%.6f, %.6f", point.latitudeE6 / 1E6, point.longitudeE6 / 1E6)

    /**
     * The header of a connection section as the navigation cards and the kids planner show it for
     * a section that is no journey (walk, transfer, check-in): the section's name.
     */
    @JvmStatic
    fun getConSectionHeaderText(context: Context, section: talnolor.ConnectionSection): String = section.name ?: ""

    // ----- platforms

    /** The platform put into the string [formatRes]; no platform gives an empty text. */
    @JvmStatic
    fun formatPlatform(context: Context, platform: Platform?, formatRes: Int): String {
        val text = platform?.text?.takeIf { it.isNotEmpty() } ?: return ""
        return context.getString(formatRes, text)
    }

    /**
     * As [formatPlatform], with the platform's kind in words before its text (e.g. "Gate B4")
     * where the app names that kind.
     */
    @JvmStatic
    fun formatPlatformLong(context: Context, platform: Platform?, formatRes: Int): String {
        val text = platform?.text?.takeIf { it.isNotEmpty() } ?: return ""
        val longId = getLongIdForPlatform(platform, context)
        return context.getString(formatRes, if (longId != null) "$longId $text" else text)
    }

    /**
     * The name of the platform's kind (string resource `haf_platform_type_<kind>`), or null when
     * the app has none for it.
     */
    @JvmStatic
    @SuppressLint("DiscouragedApi")
    fun getLongIdForPlatform(platform: Platform?, context: Context): String? {
        val type = platform?.type ?: return null
        val id = context.resources.getIdentifier("haf_platform_type_" + type.name.lowercase(Locale.ROOT), "string", context.packageName)
        return if (id == 0) null else context.getString(id)
    }

    /** The spoken description of the stop's departure or arrival platform, or null without one. */
    @JvmStatic
    fun getPlatformDescription(context: Context, stop: Stop, departure: Boolean): String? {
        val platform = if (departure) stop.departurePlatform else stop.arrivalPlatform
        return formatPlatformLong(context, platform, R.string.haf_descr_platform).takeIf { it.isNotEmpty() }
    }

    // ----- journeys

    /** The journey's destination, with [withArrow] preceded by an arrow. */
    @JvmStatic
    fun getJourneyDirection(context: Context, journey: Journey, withArrow: Boolean): String {
        val destination = journey.destination ?: return ""
        return if (withArrow) "\u2192 $destination" else destination
    }

    // ----- hints and notes

    /** The hint that results come from the offline data. */
    @JvmStatic
    fun getOfflineHintText(context: Context, hintData: Any?): String = context.getString(R.string.haf_offline_fallback_hint)

    /**
     * The question asked before a push is set on a connection of which only some sections can be
     * subscribed; [sections] names those sections (joined by ", ").
     */
    @JvmStatic
    fun getConSubscriptionMessage(context: Context, sections: String?): String =
        context.getString(de.talnolor.spf.R.string.haf_connection_subscription_sub, sections)

    /** The note below the connection details, from the string `haf_note_connection_details`, or null. */
    @JvmStatic
    fun getConnectionDetailsNoteText(context: Context): CharSequence? = getNoteText(context, "haf_note_connection_details")

    /** The note below the connection overview, from the string `haf_note_connection_overview`, or null. */
    @JvmStatic
    fun getOverviewNoteText(context: Context): CharSequence? = getNoteText(context, "haf_note_connection_overview")

    /** The general note, from the string `haf_note`, or null. */
    @JvmStatic
    fun getSimpleNoteText(context: Context): CharSequence? = getNoteText(context, "haf_note")

    /** A note text given as HTML in the string resource of this name; null when it is missing or empty. */
    private fun getNoteText(context: Context, name: String): CharSequence? =
        TalnolorTextUtils.getResourceStringByName(context, name, null as String?)
            ?.takeIf { it.isNotBlank() }
            ?.let { TalnolorTextUtils.fromHtml(it) }
}
