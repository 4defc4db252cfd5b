package talnolor

/**
 * The connection home-screen widget; its content is built by [WidgetConnectionProvider].
 */
class ConnectionWidgetProvider : WalkWidgetProvider()
