package talnolor

/**
 * Updating tariffs is done by reloading the connection's details.
 */
suspend fun ConnectionRepository2.updateTariffs(connection: Connection) = loadDetails(connection)
