/*
 * Readable property that also exposes a setter, itself a two-argument function with no result.
 */
package talnolor;

public interface Property2<T, V> extends ReadableProperty<T, V>, Delegate {
    Setter<T, V> getSetter();

    interface Setter<T, V> extends PropertyAccessor<V>, TwoArgFunction<T, V, NoResult> {
    }
}
