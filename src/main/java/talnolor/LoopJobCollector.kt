/*
 * Runs startBlock, then repeatedly launches loopBlock as a child stored in job.pauseJob, joins it
 * and reruns startBlock, stopping once isScopeActive is false.
 */
package talnolor

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

suspend fun CoroutineScope.LoopJobCollector(
    startBlock: suspend () -> Unit,
    job: JobHolder,
    loopBlock: suspend () -> Unit
) {
    if (!isScopeActive) return
    startBlock()
    do {
        job.pauseJob = launch {
            loopBlock()
        }
        job.pauseJob?.join()
        // if the scope got cancelled, just return
        if (!isScopeActive) return
        startBlock()
    } while (true)
}
