package talnolor

/**
 * Told when start or end of a route request were changed (e.g. dragged onto the dial), so the
 * route between them is requested.
 */
interface RouteRequestListener {
    fun onStartEndChanged(start: Any?, end: Any?)
}
