/*
 * Continuation base for restricted suspension, whose context is always EmptyCoroutineContext.
 */
package talnolor;

public abstract class RestrictedSuspendContinuation extends ContinuationBase {
    public RestrictedSuspendContinuation(CoroutineContinuation<Object> coroutineContinuation) {
        super(coroutineContinuation);
        boolean sameContext = false;
        // Construction succeeds with a null continuation or one whose context is
        // EmptyCoroutineContext; any other context throws IllegalArgumentException.
        if (coroutineContinuation == null || (coroutineContinuation.getContext() == EmptyCoroutineContext.INSTANCE ? true : sameContext)) {
            return;
        }
        throw new IllegalArgumentException("Coroutines with restricted suspension must have EmptyCoroutineContext".toString());
    }

    @Override
    public CollectContext getContext() {
        return EmptyCoroutineContext.INSTANCE;
    }
}
