package de.talnolor.platform;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import de.talnolor.positioning.AndroidGeoPositioning;
import de.talnolor.positioning.ILocationServiceListener;
import de.talnolor.positioning.LocationService;
import de.talnolor.positioning.request.LocationServiceRequest;

/**
 * Location service on Google Play services' fused location provider.
 */
public class FusedGoogleLocationService extends LocationService {

    private static FusedGoogleLocationService instance;

    public static synchronized FusedGoogleLocationService getInstance(Context context) {
        if (instance == null) {
            instance = new FusedGoogleLocationService(context);
        }
        return instance;
    }

    private final FusedLocationProviderClient client;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private FusedGoogleLocationService(Context context) {
        super(context);
        client = LocationServices.getFusedLocationProviderClient(context);
    }

    private boolean hasPermission() {
        return context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @SuppressLint("MissingPermission")
    @Override
    public LocationServiceSearch search(LocationServiceRequest request) {
        ILocationServiceListener listener = request.getCallback();
        if (!hasPermission()) {
            listener.onError(ILocationServiceListener.ErrorType.PERMISSION_DENIED);
            onRequestFinished(request);
            return () -> { };
        }
        if (!isLocationServiceEnabled()) {
            listener.onError(ILocationServiceListener.ErrorType.ERR_NO_PROVIDER);
            onRequestFinished(request);
            return () -> { };
        }
        FusedSearch search = new FusedSearch(request);
        LocationRequest locationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        if (request.isSingleRequest()) {
            locationRequest.setNumUpdates(1).setInterval(1000L);
        } else {
            locationRequest.setInterval(request.getInterval()).setFastestInterval(request.getInterval());
        }
        client.requestLocationUpdates(locationRequest, search, Looper.getMainLooper())
                .addOnFailureListener(e -> search.fail());
        if (request.getTimeout() > 0) {
            handler.postDelayed(search.timeout, request.getTimeout());
        }
        return search;
    }

    /** Hands the result of the fused provider's last-location task to the callback. */
    @SuppressLint("MissingPermission")
    @Override
    public CancellableLastLocationCallback createLastLocationCallback(LastLocationCallback callback) {
        CancellableLastLocationCallback lookup = new CancellableLastLocationCallback(callback);
        if (!hasPermission()) {
            handler.post(() -> lookup.set(null));
            return lookup;
        }
        client.getLastLocation().addOnCompleteListener(task ->
                lookup.set(task.isSuccessful() && task.getResult() != null ? new AndroidGeoPositioning(task.getResult()) : null));
        return lookup;
    }

    @Override
    public boolean isConnected() {
        return true;
    }

    private final class FusedSearch extends LocationCallback implements LocationServiceSearch {

        private final LocationServiceRequest request;
        private volatile boolean canceled;
        private boolean found;
        final Runnable timeout = this::onTimeout;

        FusedSearch(LocationServiceRequest request) {
            this.request = request;
        }

        private void stop() {
            canceled = true;
            handler.removeCallbacks(timeout);
            client.removeLocationUpdates(this);
            onRequestFinished(request);
        }

        void fail() {
            if (canceled) {
                return;
            }
            stop();
            request.getCallback().onError(ILocationServiceListener.ErrorType.SERVICE_DISCONNECTED);
        }

        private void onTimeout() {
            if (canceled || found) {
                return;
            }
            stop();
            request.getCallback().onTimeout();
        }

        @Override
        public void cancel() {
            canceled = true;
            handler.removeCallbacks(timeout);
            client.removeLocationUpdates(this);
        }

        @Override
        public void onLocationResult(LocationResult result) {
            Location location = result != null ? result.getLastLocation() : null;
            if (canceled || location == null) {
                return;
            }
            found = true;
            handler.removeCallbacks(timeout);
            if (request.isSingleRequest()) {
                stop();
            }
            request.getCallback().onLocationFound(new AndroidGeoPositioning(location));
        }

        @Override
        public void onLocationAvailability(LocationAvailability availability) {
        }
    }
}
