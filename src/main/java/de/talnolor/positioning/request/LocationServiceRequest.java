package de.talnolor.positioning.request;

import de.talnolor.positioning.ILocationServiceListener;

/**
 * A request for the current position. Without an interval it ends with the first position found;
 * with an interval it delivers positions until it is cancelled. A timeout, if set, ends the
 * request with {@link ILocationServiceListener#onTimeout()} when no position came in time.
 */
public class LocationServiceRequest {

    private ILocationServiceListener callback;
    private int interval;
    private long timeout;

    public LocationServiceRequest(ILocationServiceListener callback) {
        this.callback = callback;
    }

    public ILocationServiceListener getCallback() {
        return callback;
    }

    public void setCallback(ILocationServiceListener callback) {
        this.callback = callback;
    }

    /** @param interval time between updates in milliseconds; 0 for a single position */
    public LocationServiceRequest setInterval(int interval) {
        this.interval = interval;
        return this;
    }

    public int getInterval() {
        return interval;
    }

    /** @param timeout milliseconds to wait for a position; 0 waits without limit */
    public LocationServiceRequest setTimeout(long timeout) {
        this.timeout = timeout;
        return this;
    }

    public long getTimeout() {
        return timeout;
    }

    /** True when the request ends with its first position. */
    public boolean isSingleRequest() {
        return interval <= 0;
    }
}
