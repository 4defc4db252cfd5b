package talnolor;

import com.google.android.gms.common.api.Status;

/**
 * Result of an asynchronous operation.
 *
 * @param <R> result of the operation.
 */
public abstract class PendingResult<R extends HasStatus> {

    /**
     * The callback receives only a Status, not a result of type R.
     */
    public interface ResultCallback {

        /**
         * Called with the status of the operation.
         */
        void onResult(Status status);
    }
}
