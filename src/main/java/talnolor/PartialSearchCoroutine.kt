/*
 * Loads connections through the data source, calling loadMoreConnections when retry is true and
 * loadConnections otherwise, with the same four arguments passed through unchanged.
 */
package talnolor

import de.talnolor.utils.Result

suspend fun partialSearch(
        retry: Boolean,
        connectionRepository : ConnectionDataSource,
        params : RequestParams,
        locSearch : Connection,
        reqState : Int,
        enrichHim: Int,
    ): Result<Connection> {
        return if (retry) connectionRepository.loadMoreConnections(params, locSearch, reqState, enrichHim)
        else connectionRepository.loadConnections(params, locSearch, reqState, enrichHim)
}
