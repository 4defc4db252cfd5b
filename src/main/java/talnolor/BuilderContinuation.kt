package talnolor

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

public class BuilderContinuation<T, R>(
        private val block: suspend AsyncTransform<T, R>.(T) -> R,
        private var receiver: T) : AsyncTransform<T, R>(), Continuation<R> {

    override val context: CoroutineContext = EmptyCoroutineContext

    /**
     * Starts as this and becomes null once resumeWith has run.
     */
    private var continuation: Continuation<R>? = this
    private var result: Any? = COROUTINE_SUSPENDED

    override suspend fun transform(receiver: T): R {
        this.receiver = receiver
        // Stores the caller's continuation and runs block with it as completion, so the caller
        // gets block's result, at once or when block resumes.
        return suspendCoroutineUninterceptedOrReturn {
            continuation = it
            @Suppress("UNCHECKED_CAST")
            (block as Function3<Any?, Any?, Any?, Any?>).invoke(this, receiver, it)
        }
    }

    override fun resumeWith(result: Result<R>) {
        continuation = null
        // Keeps the whole Result wrapper, not the unwrapped value.
        this.result = result
    }

}
