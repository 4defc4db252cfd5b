package talnolor

import android.app.ProgressDialog
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Coroutine for showing a progress dialog
 */
class ProgressDialogCoroutine(
    private val host: ConnectionOverviewScreen,
    private val message: String
) {
    /**
     * Starts the progress dialog and waits for it to be dismissed
     */
    suspend fun show() {
        // Suspends until the dialog is dismissed, whatever the cause of the dismissal.
        suspendCancellableCoroutine<Unit> { continuation ->
            val dialog = ProgressDialog(host.requireContext())
            dialog.setMessage(message)
            dialog.setOnDismissListener {
                continuation.resume(Unit)
            }
            // if the coroutine is cancelled, dismiss the progress dialog
            continuation.invokeOnCancellation {
                // The cancellation handler may run on any thread, so the dismissal is run on the
                // main thread and blocks until it completes.
                runBlocking(Dispatchers.Main.immediate) {
                    dialog.dismiss()
                }
            }

            dialog.show()
        }
    }
}
