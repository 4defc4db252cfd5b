/*
 * Runs an ExecuteRequestJob on the IO dispatcher inside the caller's scope and cancels that job's
 * network session if the awaiting coroutine is cancelled.
 */
package talnolor

import de.talnolor.hci.model.HCIRequest
import de.talnolor.hci.model.HCIResult
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

class ExecuteRequestScope(
    private val communicator: HciCommunicator,
    private val request: HCIRequest
) {
    suspend fun run(scope: CoroutineScope): HCIResult {
        // Each run creates its own session from the application context, and the job downloads
        // through it.
        val networkSession = ApplicationContextRef(communicator.appContext)
        val deferred = scope.async(Dispatchers.IO) { ExecuteRequestJob(communicator, request, networkSession).run() }
        try {
            return deferred.await()
        } catch (e: CancellationException) {
            // The session is cancelled first, then the exception is rethrown so the cancellation
            // still reaches the caller.
            networkSession.cancel()
            throw e
        }
    }
}
