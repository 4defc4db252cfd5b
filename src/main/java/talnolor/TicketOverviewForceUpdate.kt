package talnolor

/**
 * Reloads the tickets.
 */
suspend fun TicketOverviewViewModel.forceUpdate() {
    // Calls loadTickets unconditionally, with no check of the current state.
    loadTickets()
}
