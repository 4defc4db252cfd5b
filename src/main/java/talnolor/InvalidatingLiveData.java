/*
 * LiveData that reruns a database query whenever the invalidation tracker reports a change to the
 * watched tables, and delivers results through postValue. Activation adds the instance to the
 * registry's live-data set and queues refreshRunnable on the transaction or query executor. The
 * first refresh also registers a weak wrapper of the table observer. Table changes run
 * invalidationRunnable on the main thread, which marks the data invalid and queues another refresh
 * while observers are active. Three atomic flags let executor threads and the main thread share
 * this state without locks.
 */
package talnolor;

import android.annotation.SuppressLint;

import androidx.lifecycle.LiveData;

import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

public class InvalidatingLiveData<T> extends LiveData<T> {
    public final AboDatabase database;
    public final boolean inTransactionQuery;
    public final Callable<T> query;
    /**
     * Starts true so the first activation runs the query. Each computation resets it to false, and
     * invalidation sets it back to true.
     */
    public final AtomicBoolean invalid = new AtomicBoolean(true);
    /**
     * Guards the compute loop so that only one thread runs the query at a time.
     */
    public final AtomicBoolean computing = new AtomicBoolean(false);
    /**
     * The first refresh sets this to record that the table observer has been registered with the
     * tracker; this class never clears it.
     */
    public final AtomicBoolean notifyPending = new AtomicBoolean(false);
    public final TableInvalidationTracker.Observer observer;
    public final LiveDataRegistry invalidationTracker;

    @SuppressLint("RestrictedApi")
    public InvalidatingLiveData(AboDatabase db, LiveDataRegistry invalidationTracker, boolean inTransactionQuery, Callable<T> query, String[] observedTableNames) {
        this.database = db;
        this.inTransactionQuery = inTransactionQuery;
        this.query = query;
        this.invalidationTracker = invalidationTracker;
        // The tracker may call this from any thread. It hops to the main thread so that
        // invalidationRunnable, which reads hasActiveObservers, always runs there.
        this.observer = new TableInvalidationTracker.Observer((String[]) observedTableNames) {
            @Override
            public void onInvalidated(Set<String> set) {
                TaskExecutor mainThread = TaskExecutor.getInstance();

                Runnable invalidation = InvalidatingLiveData.this.invalidationRunnable;

                if (mainThread.isMainThread()) {
                    invalidation.run();
                } else {
                    mainThread.postToMainThread(invalidation);
                }
            }
        };
    }

    public final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            boolean compute;
            // compareAndSet lets only the first refresh register the observer, wrapped in a
            // WeakObserver built from the tracker and the observer.
            if (InvalidatingLiveData.this.notifyPending.compareAndSet(false, true)) {
                InvalidatingLiveData<T> innerClass = InvalidatingLiveData.this;
                TableInvalidationTracker invalidationTracker = innerClass.database.invalidationTracker;
                TableInvalidationTracker.Observer observer = innerClass.observer;

                invalidationTracker.addObserver(new TableInvalidationTracker.WeakObserver(invalidationTracker, observer));
            }
            // If another thread holds computing, this pass does nothing and relies on that
            // thread's loop. After computing is released, the outer loop retries when an
            // invalidation arrived during the query, so a change landing between the inner check
            // and the release is not lost.
            do {
                compute = false;
                if (InvalidatingLiveData.this.computing.compareAndSet(false, true)) {
                    T value = null;
                    try {
                        // Reruns the query while invalidations keep arriving, and posts only the
                        // last value. A query exception is rethrown as a RuntimeException, and the
                        // finally block still clears computing.
                        while (InvalidatingLiveData.this.invalid.compareAndSet(true, false)) {
                            compute = true;
                            try {
                                value = InvalidatingLiveData.this.query.call();
                            } catch (Exception e) {
                                throw new RuntimeException("Exception while computing database live data.", e);
                            }
                        }
                        if (compute) {
                            InvalidatingLiveData.this.postValue(value);
                        }
                    } finally {
                        InvalidatingLiveData.this.computing.set(false);
                    }
                }
            } while (compute && InvalidatingLiveData.this.invalid.get());
        }
    };

    public final Runnable invalidationRunnable = new Runnable() {
        @Override
        public void run() {
            InvalidatingLiveData<T> innerClass = InvalidatingLiveData.this;
            boolean hasActiveObservers = innerClass.hasActiveObservers();
            // Only a change from valid to invalid schedules work, so repeated invalidations before
            // a refresh queue a single task. Without active observers the flag stays true, and the
            // next onActive computes.
            if (innerClass.invalid.compareAndSet(false, true) && hasActiveObservers) {
                InvalidatingLiveData<T> liveData = InvalidatingLiveData.this;
                (liveData.inTransactionQuery ? liveData.database.transactionExecutor : liveData.database.queryExecutor).execute(liveData.refreshRunnable);
            }
        }
    };


    /**
     * Queues a refresh on every activation. The refresh runs the query only if invalid is true, so
     * an unchanged value is not queried again.
     */
    @Override
    public void onActive() {
        ((Set) this.invalidationTracker.liveDataSet).add(this);
        (this.inTransactionQuery ? this.database.transactionExecutor : this.database.queryExecutor).execute(this.refreshRunnable);
    }

    @Override
    public void onInactive() {
        ((Set) this.invalidationTracker.liveDataSet).remove(this);
    }
}
