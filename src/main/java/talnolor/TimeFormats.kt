package talnolor

import org.joda.time.format.DateTimeFormatter
import org.joda.time.format.ISODateTimeFormat

/** Fixed (not localized) date and time formats, e.g. for file names and data sent to servers. */
object TimeFormats {
    /** "2024-05-31" */
    @JvmField
    val yearMonthDay: DateTimeFormatter = ISODateTimeFormat.yearMonthDay()

    /** "2024-05-31T14:05:00.000+02:00" */
    @JvmField
    val iso8601: DateTimeFormatter = ISODateTimeFormat.dateTime()
}
