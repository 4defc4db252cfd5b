/*
 * Abstract getter and setter pair for reading and writing a value on a property holder.
 */
package talnolor;

public abstract class PropertyAccessor {
    public PropertyHolder<?> holder;

    public abstract void set(PropertyHolder<?> holder, Object val);
    public abstract Object get(PropertyHolder<?> holder);
}
