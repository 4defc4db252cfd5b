/*
 * Combines a delegate with a two-argument function and offers a matching getter type.
 */
package talnolor;

public interface PropertyDelegate<D, E, V> extends Delegate<V>, Function2<D, E, V> {
  Getter<D, E, V> getGetter();

  Object getDelegate(D thisRef, E property);

  interface Getter<D, E, V> extends Delegate.Getter<V>, Function2<D, E, V> {}
}
