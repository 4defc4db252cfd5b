package talnolor;

/**
 * Delivers values of type {@code Q} to a {@link RequestCallback}.
 */
public interface ResultCollector<Q> {
    <R> void collectResults(RequestCallback<? super R> collector, BinaryFunction<? super Q, ? super CoroutineContinuation<? super R>, ? extends Object> triggerNext);
}
