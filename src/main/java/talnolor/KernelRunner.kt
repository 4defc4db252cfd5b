package talnolor

import de.talnolor.utils.concurrency.ControlledRunner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object KernelRunner {
    /**
     * One shared runner, so every call through this object waits for the one before.
     */
    val runner = ControlledRunner<Any>()

    // Runs the block off the caller's thread, after any previous run has finished
    suspend fun run(f: suspend () -> Any): Any = withContext(Dispatchers.IO) {
        runner.waitForPreviousThenRun { f() }
    }
}
