/*
 * Rebuilds the stored ticket list from remote entitlement metadata, reusing downloaded content
 * from matching local tickets, then starts fetches for tickets that still need their content.
 * merge reads the local tickets before replaceAll overwrites storage.
 */
package talnolor

import de.talnolor.ticketing.Ticket
import de.talnolor.utils.async

class TicketMergeContinuation(
    private val synchronizer: EntitlementSynchronizer,
    private val entitlements: MobileEntitlementMetaDataCollection,
) {

    fun merge() {
        val local = synchronizer.ticketStorage.allTickets
        // Null metadata gives an empty list, so replaceAll below clears storage.
        val remote = entitlements.metaData?.map { md ->
            Ticket().apply {
                this.id = md.id
                this.name = md.name
                this.info = md.description
                this.price = md.price
                this.loadURL = md.url

                if (loadURL == null) {
                    this.status = Ticket.State.LOADED
                }

                val ticket = local.firstOrNull { it.id == md.id }
                // Local content and status carry over only when the id matches and the load URL is
                // unchanged; a changed URL leaves a fresh ticket that gets fetched again.
                if (ticket != null && loadURL == ticket.loadURL) {
                    this.ticketObject = ticket.ticketObject
                    this.ticketObjectType = ticket.ticketObjectType
                    this.status = ticket.status
                    this.httpStatus = ticket.httpStatus
                }

                this.purchasedAt = synchronizer.parseDuration(md.timeBought)
                this.validFrom = synchronizer.parseDuration(md.timeValidStart)
                this.validUntil = synchronizer.parseDuration(md.timeValidEnd)
                this.entitlementStatus = md.status
                this.bookingId = md.bookingId
            }
        }.orEmpty()

        synchronizer.ticketStorage.replaceAll(remote)

        // Each ticket is marked LOADING and stored before its fetch begins; if no registered
        // fetcher accepts it, no fetch starts.
        remote.filter { it.loadURL != null && it.status != Ticket.State.LOADED }.forEach { ticket ->
            ticket.status = Ticket.State.LOADING
            synchronizer.ticketStorage.update(ticket)
            val context = synchronizer.context
            val fetcher = TicketFetcherRegistry.fetchers.firstOrNull { it.canFetch(ticket) }
            fetcher?.let {
                // The lambda given to FetchTicketAction writes the ticket back to storage.
                async(FetchTicketAction(it, context, ticket) {
                    synchronizer.ticketStorage.update(ticket)
                })
            }
        }
    }
}
