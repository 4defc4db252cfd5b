package talnolor;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Keeps items grouped in {@link RequestBatch}es. Removing an item from its batch
 * drops its mapping and cancels it.
 *
 * @param <O> The type of the tracked objects
 * @param <C> The type describing the {@link RequestBatch}
 */
public abstract class AbstractRequestTracker<O, C extends AbstractRequestTracker.RequestBatch> {
    /* Map each request to a batch */
    public final Map<O, C> requests;
    public final GoogleMapWrapper dispatcher;

    public AbstractRequestTracker(GoogleMapWrapper dispatcher) {
        new HashMap<>();
        requests = new HashMap<>();
        this.dispatcher = dispatcher;
        // Posted rather than called directly, so refresh runs later on the main thread and not
        // inside this constructor.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AbstractRequestTracker.this.refresh();
            }
        });
    }

    /* Called once on the main thread after construction */
    public abstract void refresh();

    public abstract void cancelRequest(O item);

    public class RequestBatch {
        public final Set<O> items = new LinkedHashSet<>();

        public void add(O item) {
            items.add(item);
            // Adding an item to another batch overwrites its mapping and drops it from the old
            // batch's set.
            C previous = requests.put(item, (C) this);
            if (previous != null && previous != this) {
                previous.items.remove(item);
            }
        }

        public boolean remove(O item) {
            // An item not in this batch returns false without touching the map or cancelling it.
            if (!items.remove(item)) {
                return false;
            }
            requests.remove(item);
            cancelRequest(item);
            return true;
        }
    }

}
