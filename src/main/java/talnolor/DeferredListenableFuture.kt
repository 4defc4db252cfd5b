/*
 * Exposes a job's outcome as an observable future: every future call is forwarded to the settable
 * future underlying, and a completion handler given this future is registered on the job at
 * construction.
 */
package talnolor

import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

class DeferredListenableFuture<R>(
    val job: JobHandle,
    val underlying: SettableResultFuture<R> = SettableResultFuture()
) : ObservableFuture<R> {

    /**
     * The cast throws for any handle that is not a DefaultJob.
     */
    init {
        (job as DefaultJob).invokeOnCompletion(false, true, FutureCompletionHandler(this))
    }

    /**
     * Cancellation is read from the type of the stored value.
     */
    override fun isCancelled(): Boolean = underlying.value is BaseFuture.Cancellation

    override fun addListener(runnable: Runnable, executor: Executor) = underlying.addListener(runnable, executor)

    override fun cancel(mayInterruptIfRunning: Boolean) = underlying.cancel(mayInterruptIfRunning)

    override fun get(): R = underlying.get()

    override fun get(timeout: Long, unit: TimeUnit): R = underlying.get(timeout, unit)

    override fun isDone(): Boolean = underlying.isDone()
}
