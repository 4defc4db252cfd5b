/*
 * Keeps one observable search result for connections loaded from a single ConnectionDataSource.
 * Each public operation replaces the current Action in a state flow, and connectionsFlow runs only
 * the newest Action through transformLatest. An Action without a stored result first emits a
 * loading state, then runs its block through a ControlledRunner and stores the outcome, so later
 * collectors receive it directly. Request parameters live in a separate flow that startRequest
 * sets and that successful loads can overwrite. Sorting, paging and single-connection updates only
 * take effect while a completed list is present.
 */
package talnolor

import de.talnolor.data.TalnolorDataTypes.ConnectionSortType
import de.talnolor.utils.Result
import de.talnolor.utils.concurrency.ControlledRunner
import de.talnolor.utils.livedata.Event
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.transformLatest

internal open class SingleSourceConnectionRepository(protected var dataSource: ConnectionDataSource, val requestKey: String?) : ConnectionRepository {

    /**
     * Starts at the shared idle instance, whose result already exists, so a new collector gets it
     * at once without a loading state.
     */
    private val state = MutableStateFlow<Action>(IdleAction.instance)
    protected val requestParams = MutableStateFlow<RequestParams?>(null)
    override val requestParamsFlow: Flow<ConnectionRequestParams?> = requestParams

    /**
     * An Action created with a non-null state never runs its block. The default block is built
     * from the state passed to the constructor, not from any later value.
     */
    private open class Action(
            val holder: ConnectionList? = null,
            var state: ConnectionResultState? = null,
            val block: suspend () -> ConnectionResultState = SingleSourceActionCoroutine(state)::invoke
    ) {

        /**
         * One runner per action; execute sends the block through joinPreviousOrRun.
         */
        private val runner = ControlledRunner<ConnectionResultState>()

        // Without a known state, a loading state is emitted first and the block is run once.
        suspend fun execute(collector: FlowCollector<ConnectionResultState>) {
            var newState = state
            if (newState == null) {
                collector.emit(ConnectionResultState(true, holder))
                newState = runner.joinPreviousOrRun {
                    // Storing the result here lets a later collector of the same action skip both
                    // the loading emission and the block.
                    block().also { state = it }
                }
            }
            collector.emit(newState)
        }

        /**
         * Stays null while the block has not finished, so updateState does nothing during a load.
         */
        fun getConnection(): ConnectionList? {
            return state?.location
        }
    }

    private class IdleAction : Action(state = ConnectionResultState()) {

        companion object {
            val instance = IdleAction()
        }

    }

    /**
     * Both outcomes are marked COMPLETE. On failure, the previous holder is kept as the location
     * and the exception is wrapped in an Event. With a null holder, as in startRequest, the error
     * state carries no list.
     */
    private class RequestAction(dataSource: ConnectionDataSource, holder: ConnectionList?, block: suspend ConnectionDataSource.() -> Result<ConnectionList>) : Action(
            holder, block = {
        val result = dataSource.block()
        when (result) {
            is Result.Success -> ConnectionResultState(location = result.data, state = ConnectionResultState.CompletionState.COMPLETE)
            is Result.Failure -> ConnectionResultState(location = holder, errorEvent = Event(result.exception), state = ConnectionResultState.CompletionState.COMPLETE)
        }
    }
    )

    /**
     * Passes the holder to Action, so the loading state still shows the old list while the new one
     * is computed on Dispatchers.Default.
     */
    private class ModificationAction(connectionHolder: ConnectionList, block: suspend ConnectionList.() -> ConnectionList) : Action(connectionHolder, block = {
        withContext(Dispatchers.Default) {
            val list = connectionHolder.block()
            ConnectionResultState(location = list, state = ConnectionResultState.CompletionState.COMPLETE)
        }
    })


    /**
     * Successful results that carry request parameters overwrite the stored ones, so a later
     * refresh uses the parameters returned by the source.
     */
    private suspend fun fetchConnections(dataSource: ConnectionDataSource, requestParams: RequestParams): Result<ConnectionList> {
        val result = dataSource.loadRoutes(requestParams)
        when (result) {
            is Result.Success -> {
                result.data?.requestParams?.let {
                    this.requestParams.value = it
                }
            }
            is Result.Failure -> {}
        }
        return result
    }

    /**
     * Returns the source result unchanged. Only a success with non-null data is merged into the
     * current list.
     */
    suspend fun resolveConnection(connection: Connection): Result<Connection> {
        val result = dataSource.loadDetails(connection)

        (result as? Result.Success)?.let {
            it.data?.let {
                conn -> updateConnection(conn)
            }
        }

        return result
    }

    private fun updateState(createAction: ConnectionList.() -> Action) {
        getConnection()?.let { connection ->
            state.value = createAction(connection)
        }
    }

    override val connectionsFlow: Flow<ConnectionResultState> = state.transformLatest {
        state -> state.execute(this)
    }

    /**
     * Needs both stored parameters and a stored result. The previous list becomes the holder, so
     * it is shown while loading and kept if the load fails.
     */
    override fun refresh() {
        val before = state.value.state
        requestParams.value?.let { rParams ->
            before?.let {
                state.value = RequestAction(dataSource, it.location, {
                    fetchConnections(this, rParams)
                })
            }
        }
    }

    override fun clear() {
        this.requestParams.value = null
        state.value = IdleAction.instance
    }

    /**
     * When the key differs, the parameters are copied with this repository's requestKey before
     * being compared and stored.
     */
    override fun startRequest(requestParams: ConnectionRequestParams) {
        val requestParams = if (requestParams.requestKey != requestKey) {
            RequestParams(requestParams).apply {
                this.requestKey = this@SingleSourceConnectionRepository.requestKey
            }
        } else requestParams
        // A matching request creates no new action, so collectors keep the current result.
        if (requestParams.matches(this.requestParams.value, 128)) {
            // search is not executed; same search as before
            return;
        }
        this.requestParams.value = requestParams
        state.value = RequestAction(dataSource, null, {
            fetchConnections(this, requestParams)
        })
    }

    fun getPassthroughFlow(): Flow<RequestParams>? = null

    override suspend fun refreshConnection(connection: Connection): Result<Connection> {
        return resolveConnection(connection)
    }

    /**
     * Sorts a copy of the current list. An unlisted sort type returns the same list without
     * copying.
     */
    override fun setSortType(sortType: ConnectionSortType) {
        updateState {
            ModificationAction(this) {
                val connections = connections.toMutableList()
                when (sortType) {
                    ConnectionSortType.DEPARTURE -> connections.sortWith(ConnectionOrder.departure)
                    ConnectionSortType.ARRIVAL -> connections.sortWith(ConnectionOrder.arrival)
                    ConnectionSortType.DURATION -> connections.sortWith(ConnectionOrder.duration)
                    ConnectionSortType.CHANGES -> connections.sortWith(ConnectionOrder.changes)
                    else -> return@ModificationAction this
                }
                return@ModificationAction copy(connections)
            }
        }
    }

    override fun loadPrevious() {
        // Only runs when the current list reports an earlier page. The current list becomes the
        // holder, so it is kept if the request fails.
        if (getConnection()?.hasPrevious() != true) return
        updateState {
            val list = this
            RequestAction(dataSource, list) { saveProfile(list) }
        }
    }

    override fun loadNext() {
        // Only runs when the current list reports a further page.
        if (getConnection()?.hasNext() != true) return
        updateState {
            val list = this
            RequestAction(dataSource, list) { loadProfile(list) }
        }
    }

    private fun getConnection(): ConnectionList? {
        return state.value.getConnection()
    }

    /**
     * Replaces the entry whose id matches. For example, with [a, b, c] and a new instance carrying
     * b's id, the result is [a, b', c]. The same instance, or an id that is not present, leaves
     * the list object unchanged.
     */
    override fun updateConnection(connection: Connection) {
        updateState {
            ModificationAction(this) {
                val myConnections = connections.toMutableList()
                val idx = myConnections.indexOfFirst {
                    it.id == connection.id
                }

                if (idx < 0) {
                    // already removed
                    return@ModificationAction this
                }

                if (myConnections[idx] !== connection) {
                    myConnections[idx] = connection
                    copy(myConnections)
                } else {
                    return@ModificationAction this
                }
            }
        }
    }

}
