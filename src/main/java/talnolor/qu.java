package talnolor;

import java.io.IOException;

/**
 * A continuation called with a finished task. It may throw w4 or IOException.
 */
public interface qu<TResult, TContinuationResult> {

    /**
     * Handles the completion of a task.
     *
     * @param task the task being continued.
     */
    TContinuationResult b(pd3<TResult> task) throws w4, IOException;

}
