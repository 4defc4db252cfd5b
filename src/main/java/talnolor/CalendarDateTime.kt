package talnolor

import de.talnolor.utils.DateTimeUtils
import java.util.Calendar
import java.util.Locale

/**
 * Holds a mutable date-time. The add and set methods change it in place and return this, so calls
 * can be chained.
 */
class CalendarDateTime(dateTime: DateTime) {
    @JvmField
    val dateTime: MutableDateTime = dateTime.toMutableDateTime()

    constructor() : this(DateTimeUtils.newDateTime())

    constructor(cal: CalendarDateTime) : this(DateTime(cal.dateTime))

    /**
     * time is read as hhmm, and each full 2400 is carried into days. For example, year 10 and time
     * 2530 give days 11, hour 1 and minute 30.
     */
    constructor(year: Int, time: Int) : this(buildDateTime(year, time))

    operator fun compareTo(other: CalendarDateTime): Int =
        dateTime.compareTo(other.dateTime)

    fun compareWith(other: ReadableInstant, includeSeconds: Boolean): Int {
        // Seconds are compared only when includeSeconds is true. Otherwise a comparator limited to
        // a coarser field is used.
        val accuracy = if (includeSeconds) null else DateTimeFieldType.z
        val comparator = if (accuracy == null) {
            DateTimeComparator.i
        } else {
            if (accuracy == DateTimeFieldType.m) DateTimeComparator.j else DateTimeComparator(accuracy, null)
        }
        return comparator.compare(dateTime, other)
    }

    /**
     * Encodes the time as hhmm, e.g. 14:05 gives 1405.
     */
    val hourMinute
        get() = getField(Calendar.HOUR_OF_DAY) * 100 + getField(Calendar.MINUTE)

    fun utcOffset(millis: Long): Int = dateTime.zone.k(millis)

    fun addDays(days: Int) = apply {
        // A zero amount leaves millis untouched.
        if (days != 0) {
            val daysField = dateTime.chronology.a0()
            dateTime.millis = daysField.b(dateTime.millis, days)
        }
    }

    fun addMonths(months: Int) = apply {
        if (months != 0) {
            val monthsField = dateTime.chronology.v0()
            dateTime.millis = monthsField.b(dateTime.millis, months)
        }
    }

    fun addYears(years: Int) = apply {
        if (years != 0) {
            val yearsField = dateTime.chronology.F0()
            dateTime.millis = yearsField.b(dateTime.millis, years)
        }
    }

    /**
     * Only the listed Calendar constants are supported. Any other field throws
     * IllegalArgumentException.
     */
    fun getField(field: Int): Int {
        return when (field) {
            Calendar.DAY_OF_MONTH -> dateTime.chronology.W().c(dateTime.millis)
            Calendar.DAY_OF_WEEK -> dateTime.chronology.X().c(dateTime.millis)
            Calendar.HOUR_OF_DAY -> dateTime.chronology.t0().c(dateTime.millis)
            Calendar.MINUTE -> dateTime.chronology.E0().c(dateTime.millis)
            Calendar.SECOND -> dateTime.chronology.R0().c(dateTime.millis)
            Calendar.MILLISECOND -> dateTime.chronology.z0().c(dateTime.millis)
            Calendar.MONTH -> dateTime.chronology.G0().c(dateTime.millis)
            Calendar.YEAR -> dateTime.chronology.b1().c(dateTime.millis)
            else -> throw java.lang.IllegalArgumentException()
        }
    }

    /**
     * Gives the same text as toIsoString(), without seconds.
     */
    override fun toString(): String {
        return formatIso(false)
    }

    fun toIsoString(): String {
        return formatIso(false)
    }

    fun formatIso(withSeconds: Boolean): String {
        return (if (withSeconds) k41.x else k41.w).print(
            dateTime
        )
    }

    fun formatIsoShort(): String {
        return k41.r.print(dateTime)
    }

    fun format(pattern: String): String {
        return format(pattern, Locale.getDefault())
    }

    fun format(pattern: String, locale: Locale): String {
        return DateTimeFormat.forPattern(pattern).withLocale(locale).print(dateTime)
    }

    /**
     * Equality and hashCode both delegate to dateTime, so they stay consistent.
     */
    override fun equals(other: Any?): Boolean {
        return other is CalendarDateTime &&
                other.dateTime == dateTime
    }

    override fun hashCode(): Int {
        return dateTime.hashCode()
    }

    /**
     * The chronology is switched to ug1 before any field is set. A field outside the list is
     * ignored and this is returned unchanged, unlike getField, which throws.
     */
    fun setField(field: Int, value: Int): CalendarDateTime {
        if (dateTime.chronology !is ug1) {
            dateTime.chronology = ug1.h1(dateTime.chronology)
        }
        when (field) {
            Calendar.DAY_OF_MONTH -> dateTime.millis =
                dateTime.chronology.W().B(dateTime.millis, value)
            Calendar.DAY_OF_WEEK -> dateTime.millis =
                dateTime.chronology.X().B(dateTime.millis, value)
            Calendar.HOUR_OF_DAY -> dateTime.millis =
                dateTime.chronology.t0().B(dateTime.millis, value)
            Calendar.MINUTE -> dateTime.millis =
                dateTime.chronology.E0().B(dateTime.millis, value)
            Calendar.SECOND -> dateTime.millis =
                dateTime.chronology.R0().B(dateTime.millis, value)
            Calendar.MILLISECOND -> dateTime.millis =
                dateTime.chronology.z0().B(dateTime.millis, value)
            Calendar.MONTH -> dateTime.millis =
                dateTime.chronology.G0().B(dateTime.millis, value)
            Calendar.YEAR -> dateTime.millis =
                dateTime.chronology.b1().B(dateTime.millis, value)
        }
        return this
    }

    // Number of days from lastDayBefore1980 to the start of this date
    fun utcMillis(): Int {
        val epoch = lastDayBefore1980
        val dateTime: DateTime = toDateTime()
        val chron = dateTime.k()
        val zone = de.talnolor.utils.DateTimeUtils.d(dateTime.e())
        val chron2 = chron.h.a1(zone)
        // 21600000 ms is 6 h.
        val offset = zone.a(chron.g + 21600000L, false)
        val instant: Long = chron2.W().A(offset)
        val dateTime2 = DateTime(instant, chron2)
        val zone2: DateTimeZone = dateTime2.e()
        var instant2: Long = dateTime2.g
        // 10800000 ms is 3 h. The offsets 3 h before and after the instant are compared.
        val instantMinus3h: Long = instant2 - 10800000L
        val offsetMinus3h: Long = zone2.k(instantMinus3h).toLong()
        val offsetPlus3h: Long = zone2.k(instant2 + 10800000L).toLong()
        // If offsetMinus3h exceeds offsetPlus3h, diff is their gap, e.g. 7200000 - 3600000 =
        // 3600000. instant2 moves back by diff only if it is at least diff past prevStart and
        // before nextTransition + diff.
        if (offsetMinus3h > offsetPlus3h) {
            val diff: Long = offsetMinus3h - offsetPlus3h
            val nextTransition: Long = zone2.p(instantMinus3h)
            val prevStart: Long = nextTransition - diff
            if (instant2 >= prevStart &&
                instant2 < (nextTransition + diff) &&
                (instant2 - prevStart) >= diff) {
                instant2 -= diff
            }
        }
        val adjustedDateTime: DateTime = dateTime2.l(instant2)
        val durationField = DurationFieldType.n.a(epoch.h ?: ISOChronology.g1())
        // The day count is returned as an Int.
        return Days.g(durationField.g(adjustedDateTime.g, epoch.g)).g
    }

    fun isBeforeNow(includeSeconds: Boolean = false): Boolean {
        return compareWith(DateTimeUtils.newDateTime(), includeSeconds) < 0
    }

    fun isAfterNow(includeSeconds: Boolean = false): Boolean {
        return compareWith(DateTimeUtils.newDateTime(), includeSeconds) > 0
    }

    fun isAtOrAfterNow(includeSeconds: Boolean = false): Boolean {
        return compareWith(DateTimeUtils.newDateTime(), includeSeconds) >= 0
    }

    /**
     * Same as isBeforeNow(), so seconds are ignored.
     */
    fun isPast(): Boolean {
        return isBeforeNow(includeSeconds = false)
    }

    fun isBefore(other: CalendarDateTime, includeSeconds: Boolean = false): Boolean {
        return compareWith(other.dateTime, includeSeconds) < 0
    }

    fun minutesFromNow(): Long {
        val now = DateTimeUtils.newDateTime()
        // Integer division truncates toward zero: +90 s gives 1 and -90 s gives -1.
        return (dateTime.millis - now.millis) / 60000L
    }

    fun minutesBetween(other: CalendarDateTime): Long {
        return (dateTime.millis - other.dateTime.millis) / 60000L
    }

    fun withOffset(offsetInMinutes: Int): CalendarDateTime {
        // Both arguments are Int, so this calls the (year, time) constructor, with offsetInMinutes
        // read as hhmm.
        return CalendarDateTime(utcMillis(), offsetInMinutes)
    }

    /**
     * A Long argument selects this constructor instead of the (Int, Int) one.
     */
    constructor(millis: Long) : this(DateTime(millis))

    fun toDateTime(): DateTime = dateTime.toDateTime()

    companion object {
        @JvmStatic
        fun parse(text: String): CalendarDateTime {
            return k41.g0.j(DateTimeZone.g()).parseDateTime(text).let { CalendarDateTime(it) }
        }

        @JvmField
        val lastDayBefore1980 = DateTime(1979, 12, 31, 0, 0)

        private fun buildDateTime(year: Int, time: Int): DateTime {
            var dateTime = lastDayBefore1980

            val days = year + time / 2400
            if (days != 0) {
                dateTime = dateTime.l(dateTime.h.a0().b(dateTime.g, days))
            }
            val hours = time % 2400 / 100
            dateTime = dateTime.l(dateTime.h.t0().B(dateTime.g, hours))

            val minutes = time % 100
            dateTime = dateTime.l(dateTime.h.E0().B(dateTime.g, minutes))

            return dateTime
        }
    }
}
