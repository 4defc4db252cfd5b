/*
 * Runs a one-argument suspend block as a coroutine body, passing itself as the block's
 * continuation. The label field drives a small state machine: 0 starts the block, 1 takes the
 * result of a resume after suspension, and 2 rejects any further call.
 */
package talnolor

import kotlin.jvm.internal.TypeIntrinsics

class SuspendBlockContinuation(
    val continuation: ContinuationHandle,
    val coroutineContext: CoroutineContextHandle,
    val block: UnaryFunction
) : RestrictedContinuationBase(continuation, coroutineContext) {
    var label = 0

    override fun invokeSuspend(result: Any?): Any? {
        var value = result
        val label = this.label
        if (label != 0) {
            if (label != 1) {
                throw IllegalStateException("This coroutine had already completed".toString())
            }
            this.label = 2
            CoreUtils.throwOnFailure(value)
        } else {
            this.label = 1
            CoreUtils.throwOnFailure(value)
            // If the block suspends, its suspension marker is returned, and the later resume
            // enters the label-1 branch.
            value = (TypeIntrinsics.beforeCheckcastToFunctionOfArity(block, 1) as UnaryFunction).invoke(this)
        }
        return value
    }
}
