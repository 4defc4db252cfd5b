/*
 * Runs a suspending block as a tiny state machine: the first resume calls the block with the
 * receiver and this continuation and returns what it returns, the second resume returns the result
 * it is given, and any later resume throws.
 */
package talnolor

import kotlin.coroutines.Continuation

/**
 * Single-step coroutine that invokes [block] with [receiver] and this continuation.
 */
class BlockCoroutine(
    val continuation: Continuation<Any?>,
    val block: Function2<*, *, *>,
    val receiver: Any?
) : RestrictedContinuation(continuation) {

    /**
     * 0 before the block runs, 1 after it was started, 2 once the result was returned.
     */
    var label = 0

    override fun invokeSuspend(result: Any?): Any? =
        when (label) {
            0 -> {
                label = 1
                ResultUtils.throwOnFailure(result)
                @Suppress("UNCHECKED_CAST")
                (block as (Any?, Any?) -> Any?).invoke(receiver, this)
            }
            1 -> {
                label = 2
                ResultUtils.throwOnFailure(result)
                result
            }
            else -> throw IllegalStateException("This coroutine had already completed")
        }
}
