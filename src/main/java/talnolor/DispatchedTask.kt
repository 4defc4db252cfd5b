/*
 * Runs a dispatched coroutine continuation as a task. It installs the continuation's thread
 * context, takes the stored state, and resumes with the value, the stored exception, or a
 * cancellation exception if the job is no longer active. Subclasses supply the delegate and the
 * state, and failures are recognized when wrapped in CompletedExceptionally. Any throwable
 * escaping this work, or thrown by the task context's afterTask, is wrapped and reported through
 * handleFatalException.
 */
package talnolor

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * resumeMode decides whether job cancellation is checked before resuming.
 */
abstract class DispatchedTask<in T>(@JvmField var resumeMode: Int) : DelayedTask() {
    public abstract fun getDelegate(): Continuation<T>

    public abstract fun takeState(): Any?

    public open fun cancelCompletedResult(takenState: Any?, cause: Throwable) {
    }

    @Suppress("UNCHECKED_CAST")
    public open fun <T> getSuccessfulResult(state: Any?): T {
        return state as T
    }

    /**
     * Returns the cause only when the state is a CompletedExceptionally; any other state,
     * including null, gives null.
     */
    public open fun getExceptionalResult(state: Any?): Throwable? {
        val isExceptional: Boolean
        var cause: Throwable?
        cause = null
        var completed: CompletedExceptionally? = null
        if (state is CompletedExceptionally) {
            isExceptional = true
        } else {
            isExceptional = false
        }
        var candidate: CompletedExceptionally? = null
        if (isExceptional == true) {
            candidate = state as CompletedExceptionally
        }
        if (isExceptional == true) {
            completed = candidate
        }
        if (completed != null) {
            cause = completed.cause
        }
        return cause
    }

    public final override fun run() {
        val taskContext = this.taskContext
        try {
            val dispatched = getDelegate() as DispatchedContinuation<T>
            val continuation = dispatched.continuation
            val countOrElement = dispatched.countOrElement
            val context = continuation.context
            val oldValue = updateThreadContext(context, countOrElement)
            // When thread context elements were changed, an undispatched completion may take
            // charge of restoring them.
            val undispatched = if (oldValue !== NO_THREAD_ELEMENTS) updateUndispatchedCompletion(continuation, context, oldValue) else null
            try {
                val jobContext = continuation.context
                val state = takeState()
                val exception: Throwable? = getExceptionalResult(state)
                // Cancellation is looked up only for states without an exception and in a
                // cancellable mode, so a stored failure is always delivered as it is.
                val job = if (exception == null && isCancellableMode(resumeMode)) jobContext[Job] else null
                // A cancelled job overrides a successful state: the state goes to
                // cancelCompletedResult and the continuation fails with the job's cancellation
                // exception.
                if (job != null && !job.isActive) {
                    val cause = job.getCancellationException()
                    cancelCompletedResult(state, cause)
                    continuation.resumeWithException(cause)
                } else {
                    if (exception != null) {
                        continuation.resumeWithException(exception)
                    } else {
                        continuation.resume(getSuccessfulResult(state))
                    }
                }
            } finally {
                // The old context is restored unless an undispatched completion exists and its
                // clearThreadContext returns false.
                if (undispatched == null || undispatched.clearThreadContext()) {
                    restoreThreadContext(context, oldValue)
                }
            }
        } catch (e: Throwable) {
            // afterTask still runs when the body throws, and its own failure is reported together
            // with the body's.
            val result = runCatching { taskContext.afterTask() }
            handleFatalException(e, result.exceptionOrNull())
            return
        }
        // On the normal path afterTask runs here, so it runs once on either path.
        val result = runCatching { taskContext.afterTask() }
        handleFatalException(null, result.exceptionOrNull())
    }

    public fun handleFatalException(exception: Throwable?, finallyException: Throwable?) {
        if (exception == null && finallyException == null) {
            return
        }
        // When both failed, the afterTask error is attached to the first as suppressed, so a
        // single cause is reported.
        if (exception != null && finallyException != null) {
            exception.addSuppressed(finallyException)
        }
        val cause = exception ?: finallyException
        val reason = CoroutinesInternalError(
            "Fatal exception in coroutines machinery for " + this
                    + ". Please read KDoc to 'handleFatalException' method and report this incident to maintainers",
            cause!!
        )
        handleCoroutineException(getDelegate().context, reason)
    }
}
