package talnolor

/**
 * The date and time an exported location refers to, under the name the export functions use.
 */
typealias MyCalendar = TalnolorDateTime
