package talnolor;

import android.os.Bundle;

/**
 * Receives results identified by a request key.
 */
public interface BundleResultListener {

    /**
     * Invoked when a result has been delivered.
     *
     * @param requestKey The request key that has received a result.
     * @param result     A bundle containing the result data.
     */
    void onResult(String requestKey, Bundle result);
}
