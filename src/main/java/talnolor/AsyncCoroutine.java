/*
 * Wraps a block that takes a CoroutineScope and a continuation. The constructor builds a
 * continuation for it, with this object as receiver and completion, and onStart hands that
 * continuation to FieldUtils.startCoroutine.
 */
package talnolor;

public final class AsyncCoroutine<T> extends Awaitable<T> {
    public final CoroutineContinuation<Unit> continuation;

    public AsyncCoroutine(CollectContext collectContext, Function2<? super CoroutineScope, ? super CoroutineContinuation<? super T>, ? extends Object> function2) {
        super(collectContext, false);
        this.continuation = UrlUtils.createCoroutineUnintercepted(function2, this, this);
    }

    @Override
    public void onStart() {
        FieldUtils.startCoroutine(this.continuation, this);
    }
}
