package talnolor

import de.talnolor.ticketing.TicketFetcher

/**
 * The ticket fetchers registered at start-up (string resources haf_class_name_ticket_fetcher_*).
 */
object TicketFetcherRegistry {
    @JvmStatic
    var fetchers: List<TicketFetcher> = emptyList()
}
