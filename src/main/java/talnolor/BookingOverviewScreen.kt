package talnolor

/**
 * A booking overview showing a text it receives (ChangeDispatcher kind 24).
 */
fun interface BookingOverviewScreen {
    fun updateText(text: String)
}
