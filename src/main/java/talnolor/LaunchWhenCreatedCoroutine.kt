package talnolor

import androidx.lifecycle.Lifecycle

/**
 * Block run by [LifecycleCoroutineScope] that waits until its lifecycle is at least created
 * and then runs the given [block].
 */
fun LifecycleCoroutineScope.createLaunchWhenCreatedAction(
    block: suspend CoroutineScope.() -> Unit
): suspend CoroutineScope.() -> Unit {
    // Nothing waits or runs until the returned block is invoked inside a coroutine.
    return {
        lifecycle.whenStateAtLeast(Lifecycle.State.CREATED, block)
    }
}
