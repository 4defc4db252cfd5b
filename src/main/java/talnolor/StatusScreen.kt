package talnolor

/**
 * A screen that shows the status it receives (ChangeDispatcher kind 16).
 */
interface StatusScreen {
    fun showStatus(status: StatusInfo)
}
