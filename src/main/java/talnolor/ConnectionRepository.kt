package talnolor

import de.talnolor.data.TalnolorDataTypes.ConnectionSortType
import de.talnolor.utils.Result
import kotlinx.coroutines.flow.Flow

/**
 * Holds the connection search of the planner: the current request params and the search state
 * (loading, result list, error) that the overview screens collect. Implemented by the single
 * source repository (one data source) and the multi source repository (merges several requests).
 */
interface ConnectionRepository {

    /** The params of the current search, null while no search was started or after clear(). */
    val requestParamsFlow: Flow<ConnectionRequestParams?>

    /** Progress and result of the current search. */
    val connectionsFlow: Flow<ConnectionResultState>

    /** The search state under the name the view models read. */
    val connections: Flow<ConnectionResultState>
        get() = connectionsFlow

    /** Starts a search for the params; a search equal to the current one may be skipped. */
    fun startRequest(requestParams: ConnectionRequestParams)

    /** Repeats the current search. */
    fun refresh()

    /** Forgets params and result. */
    fun clear()

    /** Cancels a running search. */
    fun cancel() {}

    /** Stops updating the current search. */
    fun stop() {}

    /** Loads the details of a connection of the result and puts the detailed one into the list. */
    suspend fun refreshConnection(connection: Connection): Result<Connection>

    /** Orders the connections of the result. */
    fun setSortType(sortType: ConnectionSortType)

    /** Replaces the list entry with the same id by this connection. */
    fun updateConnection(connection: Connection)

    /** Loads earlier connections into the result, when there are any. */
    fun loadPrevious() {}

    /** Loads later connections into the result, when there are any. */
    fun loadNext() {}

    /** Makes the params the repository's request params and searches them. */
    fun setRequestParams(requestParams: ConnectionRequestParams) {
        startRequest(requestParams)
    }

    /** Keeps the params as those of the planner's request and searches them. */
    fun saveRequestParams(requestParams: ConnectionRequestParams) {
        ConnectionRequestStore.request = requestParams
        setRequestParams(requestParams)
    }
}
