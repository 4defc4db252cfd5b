package talnolor

/**
 * A view that wants to know whether it can currently be seen, e.g. a home module scrolled out of
 * sight or covered by another screen.
 */
interface ViewportAware {
    fun onViewportChanged(viewPortInvisible: Boolean)
}
