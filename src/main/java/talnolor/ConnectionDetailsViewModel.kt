package talnolor

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import de.talnolor.utils.Result
import de.talnolor.utils.livedata.Event
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * State of the connection details screen: the refreshed connection, the refresh and tariff
 * loading flags and the one-shot error and message events.
 */
class ConnectionDetailsViewModel(application: Application) : AndroidViewModel(application) {

    /** True while the connection is reloaded. */
    val refreshState = MutableLiveData(false)

    /** True while the tariffs of the connection are reloaded (they are shown reset meanwhile). */
    val tariffState = MutableLiveData(false)

    /** The connection as the last refresh delivered it. */
    val detailsState = MutableLiveData<Connection?>()

    /** Failures of a refresh, shown once. */
    val errorEvent = MutableLiveData<Event<Throwable>>()

    /** Messages for the user, shown once. */
    val navigationEvent = MutableLiveData<Event<CharSequence>>()

    private var refreshJob: Job? = null

    /**
     * Runs [task] unless a refresh is already running. [state] is true while it runs; its
     * connection goes to [detailsState], a failure to [errorEvent].
     */
    fun launchRefresh(state: MutableLiveData<Boolean>, task: suspend () -> Result<Connection>) {
        if (refreshJob?.isActive == true) {
            return
        }
        refreshJob = viewModelScope.launch {
            state.value = true
            try {
                when (val result = task()) {
                    is Result.Success -> detailsState.value = result.data
                    is Result.Failure -> errorEvent.value = Event(result.exception)
                }
            } finally {
                state.value = false
            }
        }
    }
}
