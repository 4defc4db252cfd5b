/*
 * Property that can be animated, exposing a setter that is also a one-argument function.
 */
package talnolor;

public interface AnimatableProperty<V> extends PropertyWithDelegate<V>, MutableProperty {

    interface Setter<V> extends PropertySetter<V>, Function1<V, Unit> {
    }

    Setter<V> getSetter();
}
