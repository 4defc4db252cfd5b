package talnolor;

/**
 * Supplies a value on demand.
 */
public interface ValueProvider<T> {

    T get();

}
