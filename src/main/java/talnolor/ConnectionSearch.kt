package talnolor

import de.talnolor.utils.Result
import de.talnolor.utils.toRequestError
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * A connection search for [params] that runs on the calling thread (e.g. a widget's update):
 * [start] searches, [scrollLater] loads later connections in the background. The outcome goes
 * to the [Listener]; [connections] holds the last list found.
 */
class ConnectionSearch(config: SearchConfig, private val params: RequestParams) {

    /** Told the outcome of a search: the connections found, or the error. */
    interface Listener {
        fun onResult(request: RequestParams?, connections: ConnectionList?)

        fun onError(error: LoadError)

        fun onCancel()
    }

    private val repository: ConnectionDataSource = config.repository

    /** Cancels the search's running requests. */
    @JvmField
    val runner: BaseRequestService.Listener = repository

    /** The connections of the last successful search or scroll, null before. */
    @JvmField
    @Volatile
    var connections: ConnectionList? = null

    private var listener: Listener? = null

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    /** Records the server's answers to [fileName] or plays them back from it ([mode]). */
    fun setCache(mode: BaseRequestService.Mode, fileName: String) {
        repository.saveToFile(mode, fileName)
    }

    /** Searches the connections; returns when the listener has the outcome. */
    fun start() {
        deliver(runBlocking { repository.loadRoutes(params) })
    }

    /** Loads the connections after [connections] in the background; the listener gets the longer list. */
    fun scrollLater() {
        val current = connections ?: return
        GlobalScope.launch { deliver(repository.loadProfile(current)) }
    }

    private fun deliver(result: Result<ConnectionList>) {
        when (result) {
            is Result.Success -> {
                connections = result.data
                listener?.onResult(params, result.data)
            }
            is Result.Failure -> listener?.onError(result.exception.toRequestError())
        }
    }
}
