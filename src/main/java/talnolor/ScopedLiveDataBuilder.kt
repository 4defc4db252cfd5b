/*
 * Bundles a live data, the suspend block that emits into it, a timeout, a scope and a done
 * callback, plus two job slots.
 */
package talnolor

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

class ScopedLiveDataBuilder<T>(
    val liveData: ScopedLiveData<T>,
    val block: suspend (LiveDataEmitter<T>) -> Unit,
    val timeoutMillis: Long,
    val scope: CoroutineScope,
    val onDone: () -> Unit,
) {
    var job: Job? = null
    var timeoutJob: Job? = null
}
