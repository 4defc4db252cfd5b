package talnolor

import android.app.Activity
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import de.talnolor.data.Location

/**
 * Checks a departure board request on a background thread: it needs a station, and the current
 * position must be known when it stands for the station. The outcome is handed to the listener on
 * the main thread while the owner is not destroyed.
 *
 * @param startStackEntry the screen state to go back to; kept for the caller, not read here
 */
class RequestRunnable(
    private val activity: Activity,
    private val lifecycleOwner: LifecycleOwner,
    private val host: TalnolorViewHost,
    private val dataSource: ModuleDataSource,
    private val params: StationTableParams,
    private val listener: RequestListener,
    private val startStackEntry: Any?,
) : Runnable {

    private val mainHandler = Handler(Looper.getMainLooper())

    override fun run() {
        val station = params.location
        when {
            station == null -> report { listener.onRequestError(params, SearchProblem.INPUT_INCOMPLETE_STATION, null) }
            // Type 98 is the current position: it can only be used once it has coordinates.
            station.type == Location.TYP_CURRENT_POS && station.x == 0 && station.y == 0 ->
                report { listener.onRequestError(params, SearchProblem.CURRENT_POSITION_UNKNOWN, station) }
            else -> report { listener.onRequestDone(params) }
        }
    }

    private fun report(action: () -> Unit) {
        mainHandler.post {
            if (lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.INITIALIZED)) {
                action()
            }
        }
    }
}
