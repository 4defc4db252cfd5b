/*
 * Presents several single-source connection repositories as one. Each source's result flow is
 * tagged with its request key, and the tagged flows are combined. A merged result therefore
 * appears only after every source has emitted once, and it is rebuilt whenever any source emits.
 * It is then combined with the sort type state, so it is re-sorted when either changes. Commands
 * such as start, refresh and stop go only to repositories whose request key is listed in the
 * configuration.
 */
package talnolor

import de.talnolor.data.TalnolorDataTypes.ConnectionSortType
import de.talnolor.data.request.connection.groups.ConnectionGroupConfiguration
import de.talnolor.utils.HafaslibUtils
import de.talnolor.utils.Result
import de.talnolor.utils.getOrNull
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map

internal class MultiSourceConnectionRepository(
    private val configuration: ConnectionGroupConfiguration,
    singleRequestRepositories: List<SingleSourceConnectionRepository>,
    initialSortType: ConnectionSortType
) : ConnectionRepository {
    override val requestParamsFlow: Flow<ConnectionRequestParams?>
    override val connectionsFlow: Flow<ConnectionResultState>

    private val repositories = singleRequestRepositories
    /**
     * Built once at construction, but requestKey is read on each emission and must be non-null by
     * then, or the !! throws NullPointerException.
     */
    private val requestResultFlows = singleRequestRepositories.map {
        it.connections.toRequestResultFlow(it)
    }
    /**
     * A StateFlow skips a value equal to the current one, so setting the same sort type again
     * triggers no re-sort.
     */
    private val sortTypeState = MutableStateFlow(initialSortType)

    init {
        requestParamsFlow = combine(singleRequestRepositories.map(SingleSourceConnectionRepository::requestParamsFlow)) {
            mergeRequestParams(it.toList())
        }
        // Merging runs on the Default dispatcher, and the sort state is combined afterwards, so a
        // sort type change re-sorts the latest merged result without merging again.
        connectionsFlow = combine(requestResultFlows) { results ->
            withContext(Dispatchers.Default) {
                mergeResults(results)
            }
        }.combine(sortTypeState, this::sortResultConnections)
    }

    private class RequestResult(val requestId: String, val result: ConnectionResultState)

    private inline val ConnectionResultState.location: Location?
        get() = parameters.fromLocation

    private fun mergeResults(results: Array<out RequestResult?>): ConnectionResultState {
        // Results are grouped by origin and groups without an origin are dropped. Each group is
        // merged and the groups are summed; no groups yields an empty ConnectionResultState.
        return results.filterNotNull().groupBy {
            it.result.location
        }.mapNotNull { (location, results) ->
            location?.let {
                mergeRequestResults(results, it)
            }
        }.reduceOrNull { acc, searchState -> acc + searchState } ?: ConnectionResultState()
    }

    /**
     * A state whose connectionResult is null is returned as it is.
     */
    private suspend fun sortResultConnections(connectionsResult: ConnectionResultState, sortType: ConnectionSortType) =
        connectionsResult.connectionResult?.let {
            withContext(Dispatchers.Default) {
                sortConnectionResult(connectionsResult, it, sortType)
            }
        } ?: connectionsResult

    private fun mergeRequestParams(requestParams: Collection<ConnectionRequestParams?>): ConnectionRequestParams? =
        requestParams.filterNotNull().firstOrNull()?.let {
            ConnectionRequestParams(it).apply {
                requestId = null
            }
        }

    override fun refresh() {
        forEachRequest(RefreshRequestsAction)
    }

    override fun clear() {
        forEachRequest(ClearRequestsAction)
    }

    override fun cancel() {
        forEachRequest(CancelRequestsAction)
    }

    override fun stop() {
        forEachRequest(StopRequestsAction)
    }

    override suspend fun refreshConnection(connection: Connection): Result<Connection> {
        // Picks the first repository whose current state holds a result containing the connection;
        // if none does, first throws NoSuchElementException.
        return repositories.first {
            val connectionResult = it.state.value.getOrNull()
            connectionResult != null && connection in HafaslibUtils.connections(connectionResult)
        }.resolveConnection(connection).also {
            // Only a successful refresh is passed on, and it goes to every repository rather than
            // just the one that resolved it.
            it.getOrNull()?.let { refreshedConnection ->
                repositories.forEach { repository ->
                    repository.updateConnection(refreshedConnection)
                }
            }
        }
    }

    override fun startRequest(requestParams: ConnectionRequestParams) {
        forEachRequest { repository, requestId ->
            repository.startRequest(
                ConnectionRequestParams(requestParams).apply {
                    this.requestId = requestId
                }
            )
        }
    }

    override fun setSortType(sortType: ConnectionSortType) {
        sortTypeState.value = sortType
    }

    override fun updateConnection(connection: Connection) {
        // Unlike the forEachRequest-based commands, this reaches every repository, including ones
        // whose key is not among the configured request ids.
        repositories.forEach { it.updateConnection(connection) }
    }

    // Runs the action on the first repository matching each configured request id.
    private fun forEachRequest(action: (repository: ConnectionRepository, requestId: String) -> Unit) {
        // Ids with no matching repository are skipped, repositories whose key is not listed get
        // nothing, and a repeated id runs the action twice on the same repository.
        configuration.requestIds.forEach { requestId ->
            repositories.firstOrNull { it.requestKey == requestId }?.let {
                action(it, requestId)
            }
        }
    }

    /**
     * Stateless singletons shared by every call; all four actions ignore the requestId argument.
     */
    private data object RefreshRequestsAction : (ConnectionRepository, String) -> Unit {
        override fun invoke(repository: ConnectionRepository, requestId: String) {
            repository.refresh()
        }
    }

    private data object ClearRequestsAction : (ConnectionRepository, String) -> Unit {
        override fun invoke(repository: ConnectionRepository, requestId: String) {
            repository.clear()
        }
    }

    private data object CancelRequestsAction : (ConnectionRepository, String) -> Unit {
        override fun invoke(repository: ConnectionRepository, requestId: String) {
            repository.cancel()
        }
    }

    private data object StopRequestsAction : (ConnectionRepository, String) -> Unit {
        override fun invoke(repository: ConnectionRepository, requestId: String) {
            repository.stop()
        }
    }

    private fun Flow<ConnectionResultState>.toRequestResultFlow(repository: SingleSourceConnectionRepository): Flow<RequestResult> =
        map {
            RequestResult(repository.requestKey!!, it)
        }
}
