package talnolor

import de.talnolor.utils.Result

/**
 * Loads connections for the planner from one source (the HCI server or the offline kernel). Each
 * load suspends until its result is there and reports failures as [Result.Failure].
 */
interface ConnectionDataSource : BaseRequestService.Listener {

    /**
     * Checks whether a search for [params] can run now, e.g. whether the device is online; the
     * error code is NONE when it can.
     */
    fun createFlow(params: RequestParams): LoadError

    /** Searches the connections for [params]. */
    suspend fun loadRoutes(params: RequestParams): Result<ConnectionList>

    /** Loads later connections into a copy of [connectionList]. */
    suspend fun loadProfile(connectionList: ConnectionList): Result<ConnectionList>

    /** Loads earlier connections into a copy of [connectionList]. */
    suspend fun saveProfile(connectionList: ConnectionList): Result<ConnectionList>

    /** Searches alternatives for a part of [connection]. */
    suspend fun loadConnections(params: RequestParams, connection: Connection, beforeCount: Int, afterCount: Int): Result<Connection>

    /** Like [loadConnections], with the product filter of the params ignored. */
    suspend fun loadMoreConnections(params: RequestParams, connection: Connection, beforeCount: Int, afterCount: Int): Result<Connection>

    /**
     * Reloads [connection] with its current details. Without [dateTime] and [position] the
     * connection is reloaded as it is.
     */
    suspend fun loadDetails(connection: Connection, dateTime: TalnolorDateTime? = null, position: GraphPosition? = null): Result<Connection>

    /** Nothing to cancel unless a source runs requests of its own. */
    override fun cancel() {}
}
