/*
 * Packs a ticket fetch into a no-argument function to run later; invoking it passes context,
 * ticket and onDone to the fetcher.
 */
package talnolor

import android.content.Context
import de.talnolor.ticketing.Ticket
import de.talnolor.ticketing.TicketFetcher

class FetchTicketAction(
    private val ticketFetcher: TicketFetcher,
    private val context: Context,
    private val ticket: Ticket,
    private val onDone: () -> Unit
) :
    () -> Unit {
    override fun invoke() {
        ticketFetcher.fetch(context, ticket, onDone)
    }
}
