/*
 * Runs a suspend block with a millisecond timeout and returns null if that timeout fires.
 * withTimeoutOrNull wraps the caller's continuation in a TimedCoroutine and hands it to
 * runWithTimeout. That method schedules the timeout on the delay found in the continuation's
 * context, attaches a DisposeOnComplete handler for the scheduled handle, and then runs the block
 * with the coroutine as both receiver and completion.
 */
package talnolor

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.jvm.internal.Ref

object TimeoutUtils {
    @JvmStatic
    fun <U, T : U> runWithTimeout(
        coroutine: TimedCoroutine<U, in T>,
        block: suspend JobScope.() -> T
    ): Any? {
        val handle = MathUtils.delayOf(coroutine.continuation.context)
            .scheduleTimeout(coroutine.timeMillis, coroutine, coroutine.jobContext)
        coroutine.addCompletionHandler(false, true, DisposeOnComplete(handle))
        // A throw from the block is wrapped in CompletedState so it passes through completeOnce
        // like any other result.
        var result: Any? = try {
            @Suppress("UNCHECKED_CAST")
            (block as Function2<Any?, Any?, Any?>).invoke(coroutine, coroutine)
        } catch (th: Throwable) {
            CompletedState(th)
        }
        // If the block or its children are still running, COROUTINE_SUSPENDED is returned and the
        // result arrives later through the continuation.
        var state: Any? = COROUTINE_SUSPENDED
        if (result !== COROUTINE_SUSPENDED) {
            val completion = coroutine.completeOnce(result)
            if (completion !== JobStates.WAITING_FOR_CHILDREN) {
                if (completion is CompletedState) {
                    val cause = completion.cause
                    // a timeout of this very coroutine is not rethrown here
                    if (cause !is CoroutineTimeoutException || cause.coroutine !== coroutine) {
                        throw cause
                    }
                    if (result is CompletedState) {
                        throw result.cause
                    }
                } else {
                    result = JobStates.unboxState(completion)
                }
                state = result
            }
        }
        return state
    }

    @JvmStatic
    suspend fun <T> withTimeoutOrNull(timeMillis: Long, block: suspend JobScope.() -> T): T? {
        // Example: a timeout of 0 or -5 returns null at once without running the block.
        if (timeMillis <= 0L) return null
        val ref = Ref.ObjectRef<TimedCoroutine<T?, T?>>()
        try {
            return suspendCoroutineUninterceptedOrReturn<T?> { uCont ->
                val coroutine = TimedCoroutine(timeMillis, uCont)
                ref.element = coroutine

                runWithTimeout(coroutine, block)
            }
        } catch (e: CoroutineTimeoutException) {
            // Only this call's own timeout becomes null; timeouts of outer calls keep propagating.
            if (e.coroutine !== ref.element) throw e
            return null
        }
    }
}
