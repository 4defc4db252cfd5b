/*
 * Function type that takes five parameters and returns R; the result type is also carried through
 * TypeMarker.
 */
package talnolor;

public interface Invoker5<P1, P2, P3, P4, P5, R> extends TypeMarker<R> {
    R invoke(P1 p1, P2 p2, P3 p3, P4 p4, P5 p5);
}
