package talnolor

/**
 * How a connection or location is exported (shared): by mail, by SMS or as a calendar event.
 */
enum class ExportMode {
    MAIL, SMS, CALENDAR
}
