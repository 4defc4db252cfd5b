/*
 * Ties a job to the continuation of its own body: start launches the block with this object as its
 * continuation, and results come back through resumeWith, which moves the job to its completing
 * state once and then calls completeWith. onResult splits a final result into onCancelled for a
 * CompletedState and onValue for anything else, which subclasses override. The parent's job is
 * read from the parent context only when initParentJob is set.
 */
package talnolor

/** Base class for coroutines that are at once a job, the continuation of their body and its scope. */
abstract class BaseCoroutine<T>(parentContext: CollectContext, initParentJob: Boolean, active: Boolean) :
    JobBase(active), CoroutineContinuation<T>, CoroutineScope {

    init {
        if (initParentJob) {
            initParentJob(parentContext.get(CoroutineJob.Key))
        }
    }

    /**
     * Built after the init block, which reads the parent job from parentContext, not from this
     * context.
     */
    final override val context: CollectContext = parentContext.plus(this)

    override val coroutineContext: CollectContext
        get() = context

    override fun nameString(): String = super.nameString()

    final override fun onResult(result: Any?) {
        if (result is CompletedState) {
            onCancelled(result.cause, result.handled)
        } else {
            onValue(result as T)
        }
    }

    open fun completeWith(result: Any?) {
        afterCompletion(result)
    }

    /**
     * Starts [block] with [receiver]: mode 1 starts it cancellably, 2 does nothing,
     * 3 resumes it through the interceptor and 4 runs it directly in the current thread.
     */
    fun start(startMode: Int, receiver: Any?, block: Function2<Any?, CoroutineContinuation<T>, Any?>) {
        // Mode 0 is rejected before the when, which maps modes 1 to 4 onto branches 0 to 3; any
        // other mode throws NoBranchMatchedException.
        if (startMode == 0) {
            throw NullPointerException()
        }
        when (startMode - 1) {
            0 -> CoroutineStarter.startCancellable(block, receiver, this)
            1 -> {}
            2 -> ContinuationUtils.intercepted(ContinuationUtils.createUnintercepted(block, receiver, this))
                .resumeWith(Result.success(Unit))
            // Runs the block in the current thread with this coroutine's thread context set,
            // restoring the old value even when the block throws; a thrown exception completes the
            // coroutine as a failure.
            3 -> {
                val result = try {
                    val context = this.context
                    val oldValue = ThreadContexts.update(context, null)
                    try {
                        block.invoke(receiver, this)
                    } finally {
                        ThreadContexts.restore(context, oldValue)
                    }
                } catch (e: Throwable) {
                    resumeWith(Result.failure(e))
                    return
                }
                // COROUTINE_SUSPENDED means the block has not finished, so only a direct result
                // completes the coroutine here.
                if (result !== CoroutineMarkers.COROUTINE_SUSPENDED) {
                    resumeWith(Result.success(result as T))
                }
            }
            else -> throw NoBranchMatchedException()
        }
    }

    override fun cancellationMessage(): String = "${javaClass.simpleName} was cancelled"

    override val isActive: Boolean
    get() = super.isActive

    final override fun resumeWith(result: Result<T>) {
        val state = makeCompletingOnce(ProductUtils.toState(result))
        // While children are still running, completeWith is not called from here.
        if (state === JobSymbols.WAITING_CHILDREN) return
        completeWith(state)
    }

    final override fun handleCompletionException(e: Throwable) {
        CoroutineExceptions.handle(context, e)
    }

    open fun onCancelled(cause: Throwable, handled: Boolean) {}

    open fun onValue(value: T) {}
}
