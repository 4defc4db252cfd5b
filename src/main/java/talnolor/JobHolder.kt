package talnolor

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class JobHolder {
    var executionJob: Job? = null
    var pauseJob: Job? = null

    fun start(
        executionPhase: suspend () -> Unit,
        pausePhase: suspend () -> Unit,
        scope: CoroutineScope = GlobalScope,
        dispatcher: CoroutineDispatcher = Dispatchers.Default
    ) {
        // Cancels the previous cycle first, so only one execution/pause pair is active at a time.
        cancelJobs()
        executionJob = scope.launch(dispatcher) {
            executionPhase()
            // The pause phase starts only after the execution phase returns, and not once the cycle
            // is cancelled (a load returns from its cancel). It is launched in the scope rather than
            // as a child job, so cancelJobs must cancel it separately.
            synchronized(this@JobHolder) { if (isActive) pauseJob = scope.launch(dispatcher) { pausePhase() } }
        }
    }

    @Synchronized
    fun cancelJobs() {
        executionJob?.cancel()
        pauseJob?.cancel()
        executionJob = null
        pauseJob = null
    }
}
