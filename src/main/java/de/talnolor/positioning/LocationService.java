package de.talnolor.positioning;

import android.content.Context;
import android.location.LocationManager;
import android.os.Build;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import de.talnolor.data.request.CancelableTask;
import de.talnolor.positioning.request.LocationServiceRequest;

/**
 * A source of the device's position. Implementations run the searches; this class keeps track of
 * the running requests, so that a request can be cancelled by the object it was made with.
 */
public abstract class LocationService {

    /** Receives the last known position, or null when there is none. */
    public interface LastLocationCallback {
        void set(GeoPositioning positioning);
    }

    /** A running search for positions. */
    public interface LocationServiceSearch {
        void cancel();
    }

    /**
     * A last-location lookup: forwards the result to its callback unless it was cancelled before.
     */
    public static class CancellableLastLocationCallback implements LastLocationCallback, CancelableTask {

        private final LastLocationCallback callback;
        private volatile boolean canceled;

        public CancellableLastLocationCallback(LastLocationCallback callback) {
            this.callback = callback;
        }

        @Override
        public void set(GeoPositioning positioning) {
            if (!canceled) {
                callback.set(positioning);
            }
        }

        @Override
        public void cancel() {
            canceled = true;
        }

        @Override
        public boolean isCanceled() {
            return canceled;
        }
    }

    protected final Context context;

    private final Map<LocationServiceRequest, LocationServiceSearch> searches = new HashMap<>();
    private final Set<Integer> bindings = new HashSet<>();
    private int nextBinding;

    public LocationService(Context context) {
        this.context = context;
    }

    /** Starts a search for the request; the search reports to the request's callback. */
    public abstract LocationServiceSearch search(LocationServiceRequest request);

    /** Looks up the last known position and hands it to the returned callback. */
    public abstract CancellableLastLocationCallback createLastLocationCallback(LastLocationCallback callback);

    public abstract boolean isConnected();

    /**
     * Starts the request. A request that is still running is started over.
     */
    public void requestLocation(LocationServiceRequest request) {
        cancelRequest(request);
        LocationServiceSearch search = search(request);
        synchronized (searches) {
            searches.put(request, search);
        }
    }

    /** Stops the request; its callback gets nothing more. */
    public void cancelRequest(LocationServiceRequest request) {
        LocationServiceSearch search;
        synchronized (searches) {
            search = searches.remove(request);
        }
        if (search != null) {
            search.cancel();
        }
    }

    /** Called by a search that ended by itself (first position of a single request, timeout). */
    protected void onRequestFinished(LocationServiceRequest request) {
        synchronized (searches) {
            searches.remove(request);
        }
    }

    /**
     * Looks up the last known position.
     * @return the lookup, to cancel it
     */
    public CancelableTask getLastLocation(LastLocationCallback callback) {
        return createLastLocationCallback(callback);
    }

    /**
     * Keeps the service in use until {@link #release(int)} is called with the returned id.
     */
    public int bind() {
        synchronized (bindings) {
            int id = nextBinding++;
            bindings.add(id);
            return id;
        }
    }

    /** Ends a binding from {@link #bind()}; unknown ids are ignored. */
    public void release(int binding) {
        synchronized (bindings) {
            bindings.remove(binding);
        }
    }

    protected boolean isBound() {
        synchronized (bindings) {
            return !bindings.isEmpty();
        }
    }

    /** True when location is switched on in the device settings. */
    public boolean isLocationServiceEnabled() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return manager.isLocationEnabled();
        }
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
