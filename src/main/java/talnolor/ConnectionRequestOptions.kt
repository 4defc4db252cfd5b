package talnolor

/**
 * The callback of the connection search's request builder (see HciConnectionDataSource); it
 * receives the ticketing parameters of each trip search.
 */
class ConnectionRequestOptions : TariffCallback()
