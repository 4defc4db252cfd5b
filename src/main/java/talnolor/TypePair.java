package talnolor;

/**
 * A generic interface with two type parameters.
 */
public interface TypePair<T, U> {
}
