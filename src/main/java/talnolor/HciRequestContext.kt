package talnolor

/**
 * The state requests on one connection to the timetable interface share; made once per
 * connection, on first use.
 */
class HciRequestContext
