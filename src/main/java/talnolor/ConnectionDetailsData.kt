package talnolor

/**
 * The connection shown by the details screen, the result list it was picked from (for paging
 * between connections) and the key of its group in the overview.
 */
data class ConnectionDetailsData(
    val connection: Connection,
    val connectionList: ConnectionList?,
    val groupKey: String?
)
