package talnolor

import android.app.Application
import androidx.annotation.StringRes
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import de.talnolor.app.MainConfig
import de.talnolor.data.IntervalPushAbo
import de.talnolor.data.TalnolorDataTypes.ConnectionSortType
import de.talnolor.data.request.connection.groups.ConnectionSortMode
import de.talnolor.utils.Text
import de.talnolor.utils.livedata.Event
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.launch

/**
 * View model of the connection overview: runs the search of the planner through a
 * [ConnectionRepository] (online, offline or both, as the app is configured) and offers its
 * progress and result to the overview, the details screen (the selected connection) and the sort
 * controls. [DefaultConnectionOverviewViewModel] is the plain variant, [GroupedConnectionOverviewViewModel] shows
 * the result in connection groups.
 */
@OptIn(ExperimentalCoroutinesApi::class)
open class ConnectionOverviewViewModel(
    application: Application,
    val showOfflineMessage: Boolean = false
) : AndroidViewModel(application) {

    companion object {
        /** Reason passed to [refresh] when the user asked for it (pull to refresh, menu). */
        const val FOR_USER_EXPLICIT_REFRESH = 1
    }

    /** What the interval subscription button leads to. */
    sealed class IntervalChoice(val alertText: Text?) {
        /** A subscription for [abo] can be set up; the alert asks first when there is a text. */
        class SubscriptionOffer(val abo: IntervalPushAbo, alertText: Text?) : IntervalChoice(alertText)

        /** No subscription is possible; the alert only explains why. */
        class Notice(alertText: Text) : IntervalChoice(alertText)
    }

    /** A short message for the overview (shown as a snackbar). */
    class OverviewMessage(@StringRes val textResId: Int)

    /** Sort modes offered by the overview. */
    class Sorting(val options: List<ConnectionSortMode>)

    /** State of the overview that the sort and group controls read and change. */
    class OverviewState {
        @JvmField
        var sortModes: List<ConnectionSortMode> = ConnectionSortType.values()
            .filter { it == ConnectionSortType.DEPARTURE || it == ConnectionSortType.ARRIVAL || it == ConnectionSortType.DURATION || it == ConnectionSortType.CHANGES }
            .map { ConnectionSortMode(it) }

        @JvmField
        var groupSelection: ConnectionGroupSelection = ConnectionGroupSelection("")

        @JvmField
        var groups: List<ConnectionGroupSelection> = emptyList()

        @JvmField
        val groupRepositories: MutableMap<String, ConnectionRepository> = HashMap()
    }

    private val onlineRepository: ConnectionRepository =
        createDataSource(application, MainConfig.getInstance().searchMethod)

    private val activeRepository = MutableStateFlow(onlineRepository)

    /** The repository of the running search: the configured one, or the offline one after [searchOffline]. */
    protected val repository: ConnectionRepository
        get() = activeRepository.value

    private val searchState: LiveData<ConnectionResultState> =
        activeRepository.flatMapLatest { it.connectionsFlow }.asLiveData()

    /**
     * Params of the current search, null before the first search; set as the search starts, so
     * the overview reads them right after starting it (history entry).
     */
    val requestParams: LiveData<ConnectionRequestParams?> = MutableLiveData<ConnectionRequestParams?>().also { params ->
        viewModelScope.launch { activeRepository.flatMapLatest { it.requestParamsFlow }.collect { params.value = it } }
    }

    /** The summary header shows the request: start, target and time. */
    val headerData: LiveData<ConnectionRequestParams?> = requestParams

    /** The result list, null while there is none. */
    val currentResult: LiveData<ConnectionList?> = searchState.map { it.location }

    /** True while a search runs. */
    val loading: LiveData<Boolean> = searchState.map { it.loaded }

    /** True while a search runs over a result that is already shown. */
    val refreshing: LiveData<Boolean> = searchState.map { it.loaded && it.location != null }

    /** True while connections are loaded into a shown list: the progress row above the list. */
    val headerLoading: LiveData<Boolean> = refreshing

    /** True while connections are loaded into a shown list: the progress row below the list. */
    val footerLoading: LiveData<Boolean> = refreshing

    /** The error of the last search, empty when there was none. */
    val errorText: LiveData<String> = searchState.map { it.errorEvent?.peekContent()?.message ?: "" }

    /** The interval subscription button is shown once there is a result. */
    val intervalButtonVisible: LiveData<Boolean> = currentResult.map { it != null && it.connectionCount > 0 }

    val messageEvent = MutableLiveData<Event<OverviewMessage>>()
    val refreshEvent = MutableLiveData<Event<Unit>>()
    val refreshRequested = MutableLiveData<Boolean>()

    /** The connection opened in the details screen. */
    val connectionData = MutableLiveData<ConnectionDetailsData?>()

    /** The group selection of the overview, published after each change of [state]. */
    val groupSelectionSource = MutableLiveData<ConnectionGroupSelection>()

    @JvmField
    val state = OverviewState()

    init {
        // The overview starts on the state's group selection: for the plain overview the one
        // group of the whole result.
        groupSelectionSource.value = state.groupSelection
    }

    val sorting: Sorting
        get() = Sorting(state.sortModes)

    /** Ids of the connection groups shown; none for the plain overview. */
    open val connectionGroupIds: List<String?>
        get() = emptyList()

    open val anyRequestLoading: Boolean
        get() = loading.value == true

    var sortType: ConnectionSortType
        get() = currentResult.value?.sortType ?: ConnectionSortType.DEPARTURE
        set(value) = repository.setSortType(value)

    fun setSortMode(type: ConnectionSortType) {
        sortType = type
    }

    /**
     * Starts a search for params. An offline search goes to the offline source, an online one to
     * the configured source.
     */
    open fun startSearch(params: ConnectionRequestParams, offline: Boolean) {
        activeRepository.value = if (offline && MainConfig.getInstance().searchMethod != MainConfig.SearchMethod.OFFLINE) {
            createDataSource(getApplication(), MainConfig.SearchMethod.OFFLINE)
        } else {
            onlineRepository
        }
        repository.startRequest(params)
    }

    /**
     * Searches the new params of the request screen with the source in use; the repository runs
     * each search once, so noMoreThanOneTry needs nothing further here.
     */
    fun updateRequestParams(params: ConnectionRequestParams, noMoreThanOneTry: Boolean) {
        repository.startRequest(params)
    }

    /** Repeats the current search with the offline source. */
    fun searchOffline() {
        requestParams.value?.let { startSearch(it, true) }
    }

    /** Repeats the current search; the reason tells whether the user asked for it. */
    open fun refresh(userInitiated: Boolean, reason: Int = 0) {
        repository.refresh()
    }

    /** Opens connection in the details screen, with the current list to page through. */
    fun selectConnection(connection: Connection, groupKey: String?) {
        connectionData.value = ConnectionDetailsData(connection, currentResult.value, groupKey)
    }

    /** Reloads the connections of a group; the plain overview reloads its one search. */
    open fun refreshGroup(groupId: String) = refresh(true)

    fun searchEarlier() = repository.loadPrevious()

    fun searchLater() = repository.loadNext()

    /** Loads later connections of a group; the plain overview has one list. */
    open fun loadLater(groupId: String?) = searchLater()

    /** Progress of the search behind a group; the plain overview has one search. */
    open fun getGroupMetrics(groupId: String): LiveData<ConnectionResultState> = searchState

    /** Shortest duration and fewest changes of the connections of a group as they load. */
    internal open fun getLoadCounts(groupId: String): LiveData<GroupMetrics> =
        getGroupMetrics(groupId).map { GroupMetrics(it.location?.connections ?: emptyList(), it.state) }

    override fun onCleared() {
        repository.cancel()
    }
}
