/*
 * Callable wrapper that suspends while the view model loads its tickets.
 */
package talnolor

class TicketOverviewStorageCollector(private val viewModel: TicketOverviewViewModel) {

    suspend operator fun invoke() {
        viewModel.loadTickets()
    }

}
