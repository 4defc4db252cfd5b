package talnolor

/**
 * The station table (departure board) home-screen widget; its content is built by
 * [StationTableWidget].
 */
class StationWidgetProvider : WalkWidgetProvider()
