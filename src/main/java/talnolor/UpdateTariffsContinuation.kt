/*
 * Delegates to loadDetails for the connection and returns its result.
 */
package talnolor

suspend fun ConnectionDataSource.updateTariffs(connection: Connection) = loadDetails(connection)
