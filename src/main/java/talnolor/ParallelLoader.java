/*
 * Starts loads for the incomplete sections of a list, blocks the calling thread until each has
 * reported back, then calls the callback once. It is itself the LoadDataCallback for every section
 * load: each completion or error increments finishedCount under lock, and run waits on lock until
 * the count reaches pendingTotal.
 */
package talnolor;

import android.content.Context;

import de.talnolor.data.callbacks.LoadDataCallback;

import java.util.List;

/**
 * Loads multiple items at once and notifies when all loads have finished or failed.
 */
public class ParallelLoader implements LoadDataCallback, Runnable {

    public final Object lock;
    public Context context;
    public List<ConnectionSection> items;
    /**
     * Never reset, so a second run starts counting from the previous total.
     */
    public int finishedCount;
    public int pendingTotal;
    public LoadDataCallback callback;

    public ParallelLoader(final Context context, List<ConnectionSection> items,
                          LoadDataCallback callback) {
        this.context = context;
        this.items = items;
        this.callback = callback;
        this.lock = new Object();
    }

    @Override
    public void onLoadingComplete() {
        synchronized (lock) {
            finishedCount++;
            if (finishedCount == pendingTotal) {
                lock.notify();
            }
        }
    }

    @Override
    public void onLoadingError(LoadError error) {
        synchronized (lock) {
            // Errors count as finished too, so one failure does not block the wait, and completion
            // is still reported.
            finishedCount++;
            if (finishedCount == pendingTotal) {
                lock.notify();
            }
        }
    }

    @Override
    public void run() {
        if (items == null || items.size() == 0) {
            if (callback != null) {
                callback.onLoadingComplete();
            }
            return;
        }

        pendingTotal = items.size();

        for (ConnectionSection item : items) {
            RouteGeometry rq = item.getRouteGeometry();
            // Complete sections are counted without loading, except those whose route geometry is
            // an empty result; those are loaded again.
            if (item.isComplete() && !(rq != null && rq.isEmptyResult())) {
                synchronized (lock) {
                    finishedCount++;
                }
                continue;
            }
            item.load(JourneyLoader.create(context), this);
        }

        // No wait is needed when every item was already complete.
        // wait until all loads have finished
        synchronized (lock) {
            try {
                // Looping on the count guards against spurious wakeups; an interrupt ends the wait
                // early and completion is still reported.
                while (finishedCount < pendingTotal) {
                    lock.wait();
                }
            } catch (InterruptedException e) {
                // nothing to do
            }
        }

        if (callback != null) {
            callback.onLoadingComplete();
        }
    }
}
