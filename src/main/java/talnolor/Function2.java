package talnolor;

/**
 * A {@link TypeMarker} with two inputs and one output.
 */
public interface Function2<P1, P2, R> extends kotlin.Function<R> {

    /**
     * Both inputs are passed at once, and the result is the marker's R.
     */
    R invoke(P1 p1, P2 p2);
}
