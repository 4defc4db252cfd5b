package talnolor

class TicketRefreshCoroutine(private val viewModel: TicketOverviewViewModel) {

    /**
     * Wraps refreshIfEnabled as a suspend lambda so refreshRunner can run it.
     */
    class TicketRefreshRunner(private val viewModel: TicketOverviewViewModel) :
        suspend () -> Unit {
        override suspend fun invoke() {
            viewModel.refreshIfEnabled()
        }
    }

    suspend fun refresh() {
        viewModel.refreshRunner.joinPreviousOrRun(TicketRefreshRunner(viewModel))
    }
}
