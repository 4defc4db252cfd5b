/*
 * Turns a send channel into a flow collector: each emitted value is sent to the channel, and emit
 * passes on the suspension marker only when the send suspends, otherwise Unit.
 */
package talnolor;

public final class SuspendCollectorAdapter<T> implements FlowCollector2<T> {
    public final SendChannel<T> delegate;

    public SuspendCollectorAdapter(SendChannel<? super T> delegate) {
        this.delegate = (SendChannel<T>) delegate;
    }

    @Override
    public Object emit(T value, Continuation<? super Unit> continuation) {
        Object result = delegate.send(value, continuation);
        return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
    }
}
