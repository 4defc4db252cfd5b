/*
 * Redeclares Flow2's collect so it takes a collector of any supertype of T.
 */
package talnolor;

public interface CollectableFlow<T> extends Flow2<T> {
	@Override
	Object collect(FlowCollector2<? super T> collector, Continuation2<?> continuation);
}
