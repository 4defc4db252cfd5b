/*
 * On cancellation, hands the stored value to the undelivered-element callback and reports any
 * exception it yields to the context's coroutine exception handling.
 */
package talnolor

import kotlin.jvm.internal.Lambda

internal class ResumeOnCancellation(
    val onCancellation: (value: Any?) -> Unit,
    val value: Any?,
    val context: CollectContext
) : Lambda<Unit>(1), Function1<Throwable?, Unit> {
    /**
     * The cancellation cause is not used.
     */
    override fun invoke(throwable: Throwable?) {
        OnUndeliveredElement.callCatchingException(onCancellation, value, null)?.let {
            CoroutineExceptionHandling.handleCoroutineException(context, it)
        }
    }
}
