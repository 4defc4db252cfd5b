/*
 * Declares seven methods, generic over R, and only c() uses R, in its return type.
 */
package talnolor;

public interface qu2<R> {

    pu<R> c();

    Object d(io1.c operation);

    Object f(q7 descriptor);

    boolean isSelected();

    void k(Throwable error);

    boolean n();

    void q(l40 handle);
}
