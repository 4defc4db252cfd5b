/*
 * Runs the overview's startup work in a fixed order: load the tickets, register the storage
 * listener, then sync. A later refresh goes through joinPreviousOrRun on the shared runner.
 */
package talnolor

internal class TicketRefreshCoroutine(private val owner: TicketOverviewViewModel) {

    suspend fun run() {
        owner.loadTickets()
        owner.getTicketStorage().listeners.add(owner.storageListener)
        owner.refreshIfEnabled()
    }

    class TicketRefreshRunner(private val viewModel: TicketOverviewViewModel) :
        suspend () -> Unit {
        override suspend fun invoke() {
            viewModel.refreshIfEnabled()
        }
    }

    suspend fun refresh() {
        owner.refreshRunner.joinPreviousOrRun(TicketRefreshRunner(owner))
    }
}
