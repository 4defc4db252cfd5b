/*
 * Wraps a Joda MutableDateTime for timetable times. A value is made from now, a copy, millis, or a
 * day count after lastDayBefore1980 with an hhmm time, and utcOffset turns it back into that day
 * count. Fields are read and set by Calendar constants, compared with other times or the current
 * time to the minute or to the millisecond, and printed or parsed as ISO text. The add methods and
 * setField change this object in place and return it, while withTime, withOffset and the copy
 * constructor give new objects.
 */
package talnolor

import de.talnolor.utils.DateTimeUtils
import org.joda.time.DateTime
import org.joda.time.DateTimeComparator
import org.joda.time.DateTimeFieldType
import org.joda.time.DateTimeZone
import org.joda.time.Days
import org.joda.time.MutableDateTime
import org.joda.time.ReadableInstant
import org.joda.time.chrono.ISOChronology
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.ISODateTimeFormat
import java.util.Calendar
import java.util.Locale

class TalnolorDateTime(dateTime: DateTime) : java.io.Serializable {
    /**
     * A new mutable copy of the DateTime passed in. Every change through this object's methods
     * lands here, so all holders of this object see it.
     */
    @JvmField
    val mutableDateTime: MutableDateTime = dateTime.toMutableDateTime()

    constructor() : this(DateTime(DateTimeUtils.currentTimeMillis))

    constructor(cal: TalnolorDateTime) : this(DateTime(cal.mutableDateTime))

    /**
     * [year] counts days after lastDayBefore1980 and [time] is hhmm; buildDateTime below does the
     * arithmetic.
     */
    constructor(year: Int, time: Int) : this(buildDateTime(year, time))

    constructor(millis: Long) : this(DateTime(millis))

    operator fun compareTo(other: TalnolorDateTime): Int =
        mutableDateTime.compareTo(other.mutableDateTime)

    /**
     * Without seconds, the comparator ignores every field below minuteOfHour, so 10:15:59 and
     * 10:15:01 compare equal. With seconds, the whole instant is compared, milliseconds included.
     */
    fun compareWith(other: ReadableInstant, includeSeconds: Boolean): Int {
        val comparator = if (includeSeconds) {
            DateTimeComparator.getInstance()
        } else {
            DateTimeComparator.getInstance(DateTimeFieldType.minuteOfHour())
        }
        return comparator.compare(mutableDateTime, other)
    }

    val hourMinute: Int
        @JvmName("hourMinuteValue")
        get() = getHourMinute()

    /**
     * Gives hhmm as one number: 09:05 gives 905 and 23:59 gives 2359.
     */
    fun getHourMinute(): Int = getField(Calendar.HOUR_OF_DAY) * 100 + getField(Calendar.MINUTE)

    /**
     * The zone's offset from UTC at the given instant, in milliseconds.
     */
    fun getOffset(millis: Long): Int = mutableDateTime.zone.getOffset(millis)

    /**
     * A copy on this day at [time], read as hhmm like the stop times of a connection; each full
     * 2400 moves it one day on. For example 2530 gives 01:30 on the next day.
     */
    fun withTime(time: Int): TalnolorDateTime {
        val result = TalnolorDateTime(this)
        // Midnight first, then the parts are added rather than set, so minutes over 59 roll on as
        // well: 1075 gives 10 hours plus 75 minutes, which is 11:15.
        result.mutableDateTime.setMillisOfDay(0)
        result.addDays(time / 2400)
        result.addHours(time % 2400 / 100)
        result.addMinutes(time % 100)
        return result
    }

    fun addDays(days: Int) = apply {
        if (days != 0) {
            mutableDateTime.addDays(days)
        }
    }

    fun addHours(hours: Int) = apply {
        if (hours != 0) {
            mutableDateTime.addHours(hours)
        }
    }

    fun addMinutes(minutes: Int) = apply {
        if (minutes != 0) {
            mutableDateTime.addMinutes(minutes)
        }
    }

    fun addMonths(months: Int) = apply {
        if (months != 0) {
            mutableDateTime.addMonths(months)
        }
    }

    /**
     * Only the listed Calendar constants are supported. Any other field throws
     * IllegalArgumentException. MONTH is counted from 1.
     */
    operator fun get(field: Int): Int = getField(field)

    operator fun set(field: Int, value: Int) {
        setField(field, value)
    }

    /**
     * DAY_OF_WEEK follows Joda's numbering, Monday 1 to Sunday 7, not Calendar's constants, which
     * start with SUNDAY.
     */
    fun getField(field: Int): Int {
        return when (field) {
            Calendar.DAY_OF_MONTH -> mutableDateTime.dayOfMonth
            Calendar.DAY_OF_WEEK -> mutableDateTime.dayOfWeek
            Calendar.HOUR_OF_DAY -> mutableDateTime.hourOfDay
            Calendar.MINUTE -> mutableDateTime.minuteOfHour
            Calendar.SECOND -> mutableDateTime.secondOfMinute
            Calendar.MILLISECOND -> mutableDateTime.millisOfSecond
            Calendar.MONTH -> mutableDateTime.monthOfYear
            Calendar.YEAR -> mutableDateTime.year
            else -> throw java.lang.IllegalArgumentException()
        }
    }

    override fun toString(): String {
        return formatIso(false)
    }

    fun toIsoString(): String {
        return formatIso(false)
    }

    /**
     * Without seconds the text has the form yyyy-MM-ddTHH:mm; with them, :ss is appended. No zone
     * or offset is written.
     */
    fun formatIso(withSeconds: Boolean): String {
        return (if (withSeconds) ISODateTimeFormat.dateHourMinuteSecond() else ISODateTimeFormat.dateHourMinute()).print(
            mutableDateTime
        )
    }

    fun formatIsoShort(): String {
        return ISODateTimeFormat.hourMinute().print(mutableDateTime)
    }

    fun format(pattern: String): String {
        return format(pattern, Locale.getDefault())
    }

    fun format(pattern: String, locale: Locale): String {
        return DateTimeFormat.forPattern(pattern).withLocale(locale).print(mutableDateTime)
    }

    /**
     * Equality and hashCode both delegate to mutableDateTime, so they stay consistent.
     */
    override fun equals(other: Any?): Boolean {
        // Joda's instant equality also compares the chronology, zone included. So the same instant
        // in two zones is unequal here, though compareTo gives 0.
        return other is TalnolorDateTime &&
                other.mutableDateTime == mutableDateTime
    }

    override fun hashCode(): Int {
        return mutableDateTime.hashCode()
    }

    /**
     * The chronology is switched to ISO before any field is set. A field outside the list is
     * ignored and this is returned unchanged, unlike getField, which throws. MONTH is counted
     * from 1.
     */
    fun setField(field: Int, value: Int): TalnolorDateTime {
        if (mutableDateTime.chronology !is ISOChronology) {
            mutableDateTime.chronology = ISOChronology.getInstance(mutableDateTime.zone)
        }
        when (field) {
            // Joda checks each value against the field's range: HOUR_OF_DAY 24, or DAY_OF_MONTH 31
            // in a 30-day month, throws IllegalFieldValueException.
            Calendar.DAY_OF_MONTH -> mutableDateTime.dayOfMonth = value
            Calendar.DAY_OF_WEEK -> mutableDateTime.dayOfWeek = value
            Calendar.HOUR_OF_DAY -> mutableDateTime.hourOfDay = value
            Calendar.MINUTE -> mutableDateTime.minuteOfHour = value
            Calendar.SECOND -> mutableDateTime.secondOfMinute = value
            Calendar.MILLISECOND -> mutableDateTime.millisOfSecond = value
            Calendar.MONTH -> mutableDateTime.monthOfYear = value
            Calendar.YEAR -> mutableDateTime.year = value
        }
        return this
    }

    /**
     * Number of days from lastDayBefore1980 to this date, counted in calendar days of this date's
     * zone.
     */
    val utcOffset: Int
        get() {
            val zone = mutableDateTime.zone
            // The fields of lastDayBefore1980 are kept and read in this date's zone, so both ends
            // are local dates. For a TalnolorDateTime(n, time) with time below 2400 in the default
            // zone, the result is n.
            return Days.daysBetween(
                lastDayBefore1980.withZoneRetainFields(zone).toLocalDate(),
                mutableDateTime.toDateTime().toLocalDate()
            ).days
        }

    /**
     * The same as [utcOffset].
     */
    @JvmName("utcOffsetDays")
    fun getUtcOffset(): Int = utcOffset

    @JvmOverloads
    fun isBeforeNow(includeSeconds: Boolean = false): Boolean {
        // Compares with now to the minute unless asked otherwise. With the clock at 10:15:40, a
        // time of 10:15:00 is not before now and counts as at or after now.
        return compareWith(DateTime(DateTimeUtils.currentTimeMillis), includeSeconds) < 0
    }

    @JvmOverloads
    fun isAfterNow(includeSeconds: Boolean = false): Boolean {
        return compareWith(DateTime(DateTimeUtils.currentTimeMillis), includeSeconds) > 0
    }

    @JvmOverloads
    fun isAtOrAfterNow(includeSeconds: Boolean = false): Boolean {
        return compareWith(DateTime(DateTimeUtils.currentTimeMillis), includeSeconds) >= 0
    }

    fun isPast(): Boolean {
        return isBeforeNow(includeSeconds = false)
    }

    @JvmOverloads
    fun isBefore(other: TalnolorDateTime, includeSeconds: Boolean = false): Boolean {
        return compareWith(other.mutableDateTime, includeSeconds) < 0
    }

    fun minutesBetween(other: TalnolorDateTime): Long {
        // Gives this minus other, truncated toward zero by long division: 90 seconds later gives
        // 1, and 90 seconds earlier gives -1.
        return (mutableDateTime.millis - other.mutableDateTime.millis) / 60000L
    }

    /**
     * Minutes since 1970-01-01T00:00:00Z.
     */
    fun toMinutes(): Long = mutableDateTime.millis / 60000L

    fun withOffset(offsetInMinutes: Int): TalnolorDateTime {
        // The day count stays the same. offsetInMinutes is passed as buildDateTime's hhmm time, so
        // 930 gives 09:30 on this day in the default zone.
        return TalnolorDateTime(utcOffset, offsetInMinutes)
    }

    fun toDateTime(): DateTime = mutableDateTime.toDateTime()

    /**
     * Reads the ISO text that formatIso writes, in the default zone.
     */
    companion object Parser {
        @JvmStatic
        fun parse(text: String): TalnolorDateTime {
            // Accepts a date alone or a date with a time; a date alone gives midnight. The result
            // is in the default zone, and text Joda cannot parse throws IllegalArgumentException.
            return ISODateTimeFormat.dateOptionalTimeParser().withZone(DateTimeZone.getDefault()).parseDateTime(text)
                .let { TalnolorDateTime(it) }
        }

        // Made in the default zone when the class is loaded, at midnight.
        @JvmField
        val lastDayBefore1980 = DateTime(1979, 12, 31, 0, 0)

        private fun buildDateTime(year: Int, time: Int): DateTime {
            var dateTime = lastDayBefore1980

            // Adds year plus the whole days in time: for year 3 and time 2530, 4 days are added,
            // then hour 5 and minute 30 are set.
            val days = year + time / 2400
            if (days != 0) {
                dateTime = dateTime.plusDays(days)
            }
            val hours = time % 2400 / 100
            // Hours and minutes are set, not added, so the last two digits of time must be below
            // 60: 1075 makes withMinuteOfHour throw IllegalFieldValueException.
            dateTime = dateTime.withHourOfDay(hours)

            val minutes = time % 100
            dateTime = dateTime.withMinuteOfHour(minutes)

            return dateTime
        }
    }
}
