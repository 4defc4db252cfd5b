/*
 * Exposes connection search results from the repository as a lazily started StateFlow. Error,
 * loading and result flags are derived from that state. getConnection turns one entry of the
 * current results into a cold flow driven by a ConnectionLoadJob. The job and the collector share
 * a semaphore, so each reload waits until the collector invokes the block of the last intent.
 * Stored items and the selected avatar are passed through as LiveData.
 */
package talnolor

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import de.talnolor.data.takemethere.TakeMeThereItem
import de.talnolor.data.takemethere.TakeMeThereStore
import de.talnolor.utils.viewmodel.BundledAndroidViewModel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import kotlin.jvm.internal.Ref

class ConnectionViewModel(
    application: Application,
    arguments: Bundle
) : BundledAndroidViewModel(application, arguments) {

    private val takeMeThereStore = TakeMeThereStore.getInstance()
    private val preferenceStore = AvatarStore.getInstance(application)
    internal val connectionRepository: ConnectionRepository =
        createDataSource(getApplication(), TalnolorAppConfig.getInstance().searchMethod)
    internal val connectionFlow = ConnectionRequestParamsViewModel(ConnectionRequestStore)

    /**
     * Collection starts at the first subscriber and then runs for the life of viewModelScope.
     * Until the repository emits, the value is a default ConnectionResultState().
     */
    internal val uiState: StateFlow<ConnectionResultState> = connectionRepository.connections.stateIn(
        scope = viewModelScope,
        started = SharingStarted.Lazily,
        initialValue = ConnectionResultState()
    )
    val errorMessage: Flow<String?> = uiState.map { state -> state.errorEvent?.peekContent()?.message }
    val isLoading: LiveData<Boolean> = uiState.map { state -> state.loaded }.asLiveData()
    /**
     * isLoading mirrors loaded, so results can show only while loaded is false and a location
     * exists.
     */
    val canShowResults: Flow<Boolean> =
        uiState.map { state -> !state.loaded && state.location != null }
    val isSuccessful: Flow<Boolean> =
        uiState.map { state -> state.errorEvent == null && state.location != null }
    val connection: LiveData<out RequestParams?> = connectionFlow.params
    val takeMeThereItems: LiveData<List<TakeMeThereItem>> = takeMeThereStore.allLive
    val preferences: LiveData<out Avatar?> = preferenceStore.selectedAvatar

    /**
     * Reads uiState.value once when collection starts, so later result changes do not affect this
     * flow.
     */
    fun getConnection(index: Int): Flow<ConnectionIntent> = channelFlow {
        val locations = uiState.value.location
        val connection = locations?.getConnection(index)
        val job = if (locations != null && connection != null) {
            val connectionRef = Ref.ObjectRef<Connection>().apply { element = connection }
            // The only permit is taken from the start, so the job's first acquire suspends until a
            // block from a sent intent releases it.
            val task = Semaphore(permits = 1, acquiredPermits = 1)
            // Launched in viewModelScope rather than the channelFlow scope, so only the cancel in
            // awaitClose stops it when the collector leaves.
            viewModelScope.launch {
                ConnectionLoadJob(
                    producer = this@channelFlow,
                    connectionRef = connectionRef,
                    task = task,
                    viewModel = this@ConnectionViewModel,
                    connection = connection
                ).run { this@launch.invoke() }
            }
        } else {
            null
        }
        // With no results, or no connection at that index, the flow completes without emitting
        // anything.
        if (job == null) {

            close()
        }
        // Keeps the channel open until the collector cancels or the channel closes, then cancels
        // the job if there is one.
        awaitClose { job?.cancel() }
    }

}
