package talnolor;

/**
 * Callback receiving a result.
 */
public interface ResultCallback<T> {
    /**
     * Called when a result is available.
     */
    void onResult(T result);
}
