/*
 * Reloads a connection in two ordered steps. It first shows a cancellable loading dialog on the
 * main thread, and only then starts the load on the IO dispatcher, reporting results to a
 * ConnectionLoadListener.
 */
package talnolor

import androidx.activity.ComponentActivity
import de.talnolor.spf.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ReloadConnectionCoroutine(
    private val viewModel: PushAboActions,
    private val activity: ComponentActivity,
    private val notifier: ConnectionDetailsLoader,
    private val navigation: AvatarCallbacks
) {

    suspend fun run() {
        withContext(Dispatchers.Main) {
            viewModel.showDialog(
                activity, activity.getString(R.string.haf_push_load_connection),
                ReloaderCancelListener(notifier)
            )
        }
        withContext(Dispatchers.IO) {
            notifier.load(talnolor.ConnectionLoadListener(activity, navigation))
        }
    }
}
