package de.talnolor.ticketing

import android.app.Activity
import android.content.Context

/**
 * Loads and shows the ticket object of a ticket. Implementations are named by the string resources
 * haf_class_name_ticket_fetcher_* and registered in TicketFetcherRegistry at start-up; the first
 * one whose canFetch accepts a ticket handles it.
 */
interface TicketFetcher {
    fun canFetch(ticket: Ticket): Boolean

    /**
     * Loads the ticket object and calls [onTicketLoaded] once the ticket's status is updated.
     */
    fun fetch(context: Context, ticket: Ticket, onTicketLoaded: () -> Unit)

    fun showTicket(activity: Activity, ticket: Ticket)
}
