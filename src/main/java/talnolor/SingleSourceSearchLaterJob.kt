/*
 * Saves the given connection request as a profile on the source.
 */
package talnolor

private suspend fun searchLater(source: ConnectionDataSource, request: ConnectionList) =
    source.saveProfile(request)
