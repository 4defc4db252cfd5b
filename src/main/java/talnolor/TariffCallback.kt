package talnolor

/**
 * The callback of a trip search request builder that carries the ticketing parameters of the
 * search; HciRequestBuilder sets them for each trip search it builds.
 */
open class TariffCallback : TalnolorCallback {
    @JvmField
    var eTicketParams: Any? = null
}
