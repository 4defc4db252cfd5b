/*
 * Chronology subclass whose I0 calls the wrapped method on the wrapped target with the requested
 * class as its only argument, and casts the result to that type without a check.
 */
package talnolor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Creates instances of a requested class by invoking a method reflectively.
 */
public class ReflectiveInvoker extends Chronology {

    public final Method method;
    public final Object target;

    public ReflectiveInvoker(Method method, Object target) {
        this.method = method;
        this.target = target;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T I0(Class<T> c) throws IllegalAccessException, InvocationTargetException {
        return (T) method.invoke(target, c);
    }

}
