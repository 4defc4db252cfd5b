package talnolor;

import com.google.android.gms.tasks.Task;

/**
 * Listener that is fired on completion of an asynchronous operation.
 */
public interface CompletionListener<TResult> {

    /**
     * @param task  asynchronous task providing access to the completed operation.
     */
    void onComplete(Task<TResult> task);
}
