package talnolor

internal class TicketRefreshCoroutine(private val owner: TicketOverviewViewModel) {

    /**
     * Local tickets are shown before the listener is registered and before the remote sync starts.
     */
    suspend fun run() {
        owner.loadTickets()
        owner.getTicketStorage().listeners.add(owner.storageListener)
        owner.refreshIfEnabled()
    }
}
