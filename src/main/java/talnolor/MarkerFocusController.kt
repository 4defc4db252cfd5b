package talnolor

/**
 * Moves the focus between map markers when their data changes (ChangeDispatcher kind 9).
 */
fun interface MarkerFocusController {
    fun update()
}
