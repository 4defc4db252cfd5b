package talnolor

/**
 * Opens the settings of a ticket list library that has no TicketEosConnector.
 */
interface TicketListHandler {
    fun show()
}
