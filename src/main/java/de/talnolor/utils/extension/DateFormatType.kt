package de.talnolor.utils.extension

/**
 * The date formats the app prints, each read from its own format string resource (see
 * [getDateText]).
 */
enum class DateFormatType {
    NORMAL,
    DESCRIPTION,
    SHORT,
    SHORT_NODAY,
    VERY_SHORT,
    LONG
}
