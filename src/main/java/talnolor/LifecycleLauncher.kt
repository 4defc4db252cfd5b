/*
 * Lets an implementing scope start coroutines at once whose block runs only while the supplied
 * lifecycle is at least resumed or started, using whenStateAtLeast.
 */
package talnolor

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.whenStateAtLeast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

abstract class LifecycleLauncher : CoroutineScope {
    abstract val lifecycle: Lifecycle

    fun launchWhenResumed(block: suspend CoroutineScope.() -> Unit): Job = launch {
        lifecycle.whenStateAtLeast(Lifecycle.State.RESUMED, block)
    }

    fun launchWhenStarted(block: suspend CoroutineScope.() -> Unit): Job = launch {
        lifecycle.whenStateAtLeast(Lifecycle.State.STARTED, block)
    }
}
