package de.talnolor.data.request;

/**
 * A running task that can be cancelled; once cancelled it delivers no more results.
 */
public interface CancelableTask {

    void cancel();

    boolean isCanceled();
}
