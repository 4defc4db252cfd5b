package talnolor

/**
 * A refresh reloads the connection's details and returns loadDetails' result.
 */
suspend fun ConnectionRepository2.refreshConnection(connection: Connection) = loadDetails(connection)
