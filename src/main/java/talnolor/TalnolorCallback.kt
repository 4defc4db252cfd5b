package talnolor

/**
 * The listener a request builder of the timetable interface is created with.
 */
interface TalnolorCallback
