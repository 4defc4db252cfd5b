package talnolor;

import de.talnolor.android.DeepLinkHandler;
import de.talnolor.data.Location;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Hears the answer of a deep link's location look-up ({@link LocationLookupTask}) and keeps the
 * first location found: when nothing is found, the search fails or is cancelled, the shared flag is
 * set, so the task yields null and no map is opened.
 */
public final class LocationLookupCallback implements LocationListener {
    public final DeepLinkHandler client;
    public final AtomicBoolean cancelled;
    /** The first location found, null until one is. */
    public Location location;

    public LocationLookupCallback(DeepLinkHandler client, AtomicBoolean cancelled) {
        this.client = client;
        this.cancelled = cancelled;
    }

    @Override
    public void onLocations(List<? extends Location> locations) {
        if (locations == null || locations.isEmpty()) {
            cancelled.set(true);
        } else {
            location = locations.get(0);
        }
    }

    @Override
    public void onError(LoadError error) {
        cancelled.set(true);
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onCancel() {
        cancelled.set(true);
    }
}
