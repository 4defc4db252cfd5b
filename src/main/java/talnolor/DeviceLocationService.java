/*
 * Supplies device positions from the platform LocationManager, with all work run on the main
 * looper. search builds a DeviceSearch and posts its start, which checks the manager, the
 * permission and the enabled providers, registers for updates, arms the timeout and may hand out a
 * stored fix at once. Fixes go through onLocationChanged to the request's callback, and finish
 * removes updates, drops the timeout and reports the request finished. createLastLocationCallback
 * answers once with the newest stored fix of any provider.
 */
package talnolor;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import de.talnolor.positioning.AndroidGeoPositioning;
import de.talnolor.positioning.ILocationServiceListener;
import de.talnolor.positioning.LocationService;
import de.talnolor.positioning.request.LocationServiceRequest;

/**
 * Location service on the device's own {@link LocationManager}, using the GPS and network
 * providers that are switched on.
 */
public class DeviceLocationService extends LocationService {

    /** How old a known position a single request may still take at once. */
    private static final long SINGLE_REQUEST_MAX_AGE_MILLIS = 5 * 60 * 1000L;

    /**
     * Everything posted here runs on one thread, so start, the timeout, the listener callbacks and
     * finish never run concurrently, and found and manager need no synchronization.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public DeviceLocationService(Context context) {
        // The application context is used when there is one; otherwise the given context is kept
        // as it is.
        super(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    private boolean hasPermission() {
        // Either fine or coarse permission is enough to search.
        return context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private LocationManager getManager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private static List<String> enabledProviders(LocationManager manager) {
        List<String> providers = new ArrayList<>();
        // Only GPS and network are tried, in that order. A provider counts only if the device
        // lists it and it is switched on.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (manager.getAllProviders().contains(provider) && manager.isProviderEnabled(provider)) {
                providers.add(provider);
            }
        }
        return providers;
    }

    @SuppressLint("MissingPermission")
    private Location lastKnownLocation(LocationManager manager) {
        Location best = null;
        // Unlike enabledProviders, every listed provider is asked, switched on or not. The
        // strictly newer time wins, so on a tie the provider listed first is kept. The result is
        // null when no provider has a fix.
        for (String provider : manager.getAllProviders()) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    @Override
    public LocationServiceSearch search(LocationServiceRequest request) {
        DeviceSearch search = new DeviceSearch(request);
        // Start is posted, so the caller holds the search before any callback fires, and a cancel
        // issued before start runs makes start return at once.
        handler.post(search::start);
        return search;
    }

    @Override
    public CancellableLastLocationCallback createLastLocationCallback(LastLocationCallback callback) {
        CancellableLastLocationCallback lookup = new CancellableLastLocationCallback(callback);
        handler.post(() -> {
            LocationManager manager = getManager();
            // A missing manager or missing permission yields null, just like no stored fix.
            Location location = manager != null && hasPermission() ? lastKnownLocation(manager) : null;
            lookup.set(location != null ? new AndroidGeoPositioning(location) : null);
        });
        return lookup;
    }

    /** The platform service needs no connection. */
    @Override
    public boolean isConnected() {
        return true;
    }

    /** One request's listening on the providers; runs on the main thread. */
    private final class DeviceSearch implements LocationServiceSearch, LocationListener {

        private final LocationServiceRequest request;
        /**
         * volatile because cancel may be called off the main thread, while the other fields are
         * only used on it.
         */
        private volatile boolean canceled;
        /**
         * Set by the first fix, so a timeout already queued does nothing afterwards.
         */
        private boolean found;
        private LocationManager manager;
        /**
         * One Runnable instance, so that removeCallbacks can find the posted timeout.
         */
        private final Runnable timeout = this::onTimeout;

        DeviceSearch(LocationServiceRequest request) {
            this.request = request;
        }

        @SuppressLint("MissingPermission")
        void start() {
            if (canceled) {
                return;
            }
            manager = getManager();
            ILocationServiceListener callback = request.getCallback();
            if (manager == null) {
                // Each failure finishes the request before reporting the error, so no updates or
                // timeout remain when the callback runs.
                finish();
                callback.onError(ILocationServiceListener.ErrorType.ERR_NOT_AVAILABLE);
                return;
            }
            if (!hasPermission()) {
                finish();
                callback.onError(ILocationServiceListener.ErrorType.PERMISSION_DENIED);
                return;
            }
            List<String> providers = enabledProviders(manager);
            if (providers.isEmpty()) {
                finish();
                callback.onError(ILocationServiceListener.ErrorType.ERR_NO_PROVIDER);
                return;
            }
            for (String provider : providers) {
                // A negative interval becomes 0. A minimum distance of 0 delivers every update on
                // the main looper.
                manager.requestLocationUpdates(provider, Math.max(request.getInterval(), 0), 0f, this, Looper.getMainLooper());
            }
            // A timeout of 0 or less means the search waits indefinitely.
            if (request.getTimeout() > 0) {
                handler.postDelayed(timeout, request.getTimeout());
            }
            // a known position is handed out at once, the providers refine it; a single request
            // takes it only when it is recent, since it ends with the first position
            Location last = lastKnownLocation(manager);
            // For example, a single request takes a fix 3 minutes old and ends with it, but skips
            // one 6 minutes old and waits for the providers. Continuous requests take a stored fix
            // of any age.
            if (last != null && (!request.isSingleRequest()
                    || System.currentTimeMillis() - last.getTime() <= SINGLE_REQUEST_MAX_AGE_MILLIS)) {
                onLocationChanged(last);
            }
        }

        private void finish() {
            // Set first, so provider updates or a timeout still in the queue are ignored.
            canceled = true;
            handler.removeCallbacks(timeout);
            if (manager != null) {
                manager.removeUpdates(this);
            }
            onRequestFinished(request);
        }

        private void onTimeout() {
            // A fix or a cancel before the delay elapses turns the timeout into a no-op.
            if (canceled || found) {
                return;
            }
            finish();
            request.getCallback().onTimeout();
        }

        @Override
        public void cancel() {
            canceled = true;
            // Cancel reports nothing to the callback and does not call onRequestFinished. Updates
            // are removed later, on the main thread.
            handler.post(() -> {
                handler.removeCallbacks(timeout);
                if (manager != null) {
                    manager.removeUpdates(this);
                }
            });
        }

        @Override
        public void onLocationChanged(Location location) {
            if (canceled) {
                return;
            }
            found = true;
            // After the first fix, a continuous request keeps receiving updates with no timeout.
            handler.removeCallbacks(timeout);
            if (request.isSingleRequest()) {
                // finish runs before the callback, so updates are already removed even if the
                // callback throws.
                finish();
            }
            request.getCallback().onLocationFound(new AndroidGeoPositioning(location));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
