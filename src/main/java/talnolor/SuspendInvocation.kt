/*
 * State machine continuation that runs a suspending block once against a stored receiver and
 * returns its result. The first resumption calls the block with itself as continuation. A
 * resumption after suspension passes the result through AppHelpers.throwIfFailed and returns it,
 * and any later resumption throws.
 */
package talnolor

import kotlin.coroutines.Continuation

class SuspendInvocation(
    private val context: Continuation<Any?>,
    private val continuation: CollectContext,
    private val block: (Any?, Continuation<Any?>) -> Any?,
    private val receiver: Any?,
) : ContinuationBase(context, continuation) {

    private var label: Int = 0

    // Label 0 starts the block, label 1 receives its result after a suspension.
    override fun invokeSuspend(result: Any?): Any? {
        return when (label) {
            0 -> {
                label = 1
                AppHelpers.throwIfFailed(result)
                block(receiver, this)
            }
            1 -> {
                label = 2
                AppHelpers.throwIfFailed(result)
                result
            }
            else -> throw IllegalStateException("This coroutine had already completed")
        }
    }
}
