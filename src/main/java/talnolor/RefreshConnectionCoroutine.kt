/*
 * Refreshes a connection by reloading its details through loadDetails and returning that call's
 * result.
 */
package talnolor

suspend fun ConnectionDataSource.refreshConnection(connection: Connection) = loadDetails(connection)
