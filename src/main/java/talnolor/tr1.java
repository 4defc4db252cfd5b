/*
 * Declares eight operations on map-field objects and default entries, mostly taking and returning
 * untyped Object values.
 */
package talnolor;

import java.util.Map;

public interface tr1 {
    Object a(Object target, Object source);

    Object b(Object mapField);

    int c(int fieldNumber, Object mapField, Object defaultEntry);

    boolean d(Object mapField);

    Object e(Object mapField);

    or1.a<?, ?> f(Object defaultEntry);

    Map<?, ?> g(Object mapField);

    Map<?, ?> h(Object mapField);
}
