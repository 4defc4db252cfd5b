package talnolor

import android.app.Application
import de.talnolor.app.MainConfig
import de.talnolor.utils.Result
import de.talnolor.utils.toRequestError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

/**
 * Loads a connection anew (current times, messages) from the configured timetable source and
 * reports it to the [ConnectionRequestCallback] set with [setCallback].
 */
class ConnectionRequestService(private val application: Application, private val requestParams: ConnectionRequestParams?) {

    private var callback: ConnectionRequestCallback? = null

    fun setCallback(callback: ConnectionRequestCallback?) {
        this.callback = callback
    }

    /**
     * Refreshes [connection]. [calendar] and [params] may narrow the request; without [params] the
     * request runs from the connection's first to its last stop at its departure.
     */
    fun request(connection: Connection, calendar: MyCalendar?, params: ConnectionRequestParams?) {
        val repository = createDataSource(application, MainConfig.getInstance().searchMethod)
        GlobalScope.launch {
            val result = try {
                repository.refreshConnection(connection)
            } catch (e: CancellationException) {
                withContext(Dispatchers.Main) { callback?.onCancel() }
                return@launch
            }
            withContext(Dispatchers.Main) {
                when (result) {
                    is Result.Success -> {
                        val refreshed = result.data
                        val listParams = params ?: requestParams ?: ConnectionRequestParams(
                            refreshed.getDepartureStop().getLocation(),
                            refreshed.getArrivalStop().getLocation(),
                            refreshed.getDate().withTime(refreshed.getDepartureStop().getDepartureTime())
                        )
                        val list = ConnectionSearchResult(listParams, listOf(refreshed), null, false, true, null, null, null)
                        callback?.onResult(refreshed, list)
                    }
                    is Result.Failure -> callback?.onError(result.exception.toRequestError())
                }
            }
        }
    }
}
