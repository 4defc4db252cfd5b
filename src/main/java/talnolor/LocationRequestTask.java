/*
 * Holds one task object whose type decides which method may be called: onComplete expects a
 * ScheduledFuture, requestLocation a RequestScreenHost, and the other call throws
 * ClassCastException.
 */
package talnolor;

import de.talnolor.data.Location;

import java.util.concurrent.ScheduledFuture;

public class LocationRequestTask implements CompletionListener {

    // either a ScheduledFuture or a RequestScreenHost, depending on how the task is used
    public Object task;

    public LocationRequestTask(Object task) {
        this.task = task;
    }

    @Override
    public void onComplete(Task completedTask) {
        ScheduledFuture scheduledFuture = (ScheduledFuture) this.task;
        // A run already in progress is not interrupted; only runs that have not started are
        // prevented.
        scheduledFuture.cancel(false);
    }

    public void requestLocation(Location location) {
        RequestScreenHost requestScreenHost = (RequestScreenHost) this.task;
        requestScreenHost.requestLocation(location, 10000);
    }
}
