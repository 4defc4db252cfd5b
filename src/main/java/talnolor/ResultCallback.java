package talnolor;

/**
 * Callback receiving a result.
 */
public interface ResultCallback {
    /**
     * Called when a result is available.
     */
    void onResult(ResultData result);
}
