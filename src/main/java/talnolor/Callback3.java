package talnolor;

/**
 * Single-method callback receiving one result value.
 */
public interface Callback3<T> {
    void onResult(T result);
}
