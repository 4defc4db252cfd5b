/*
 * Base class keeping the listener key given at construction in final field a.
 */
package talnolor;

public abstract class to3<A, L> {
    public final jj1.a<L> a;

    public to3(jj1.a<L> listenerKey) {
        this.a = listenerKey;
    }
}
