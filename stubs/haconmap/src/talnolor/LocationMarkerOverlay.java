/*
 * Stand-in renderer (stubs/haconmap, compiled with the app): the app's own map renderer is not part of this code base; it draws no map tiles and no plans. Not the renderer.
 */
package talnolor;

import android.content.Context;
import android.graphics.Canvas;
import android.location.Location;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.request.CancelableTask;
import de.talnolor.haconmap.view.MapView;
import de.talnolor.positioning.LocationServiceFactory;

/**
 * Stand-in renderer: a my-location overlay that takes the last known fix from the app's location
 * service when enabled and lets its subclass draw it.
 */
public abstract class LocationMarkerOverlay extends MyLocationOverlayBase {

    public Location lastFix;
    public GeoPoint myLocation;
    private CancelableTask locationTask;

    public LocationMarkerOverlay(Context context, MapView mapView) {
        super(context, mapView);
    }

    @Override
    public void enableMyLocation() {
        super.enableMyLocation();
        if (locationTask != null) {
            locationTask.cancel();
        }
        locationTask = LocationServiceFactory.getLocationService(context).getLastLocation(positioning -> {
            if (positioning == null || !active) {
                return;
            }
            myLocation = positioning.getPoint();
            Location fix = positioning.getLocation();
            if (fix == null) {
                fix = new Location("positioning");
                fix.setLatitude(myLocation.getLatitude());
                fix.setLongitude(myLocation.getLongitude());
                fix.setAccuracy(positioning.getAccuracy());
            }
            lastFix = fix;
            mapView.postInvalidate();
        });
    }

    @Override
    public void disableMyLocation() {
        super.disableMyLocation();
        if (locationTask != null) {
            locationTask.cancel();
            locationTask = null;
        }
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        if (!shadow && active && lastFix != null && myLocation != null) {
            draw(canvas, mapView, lastFix, myLocation);
        }
    }

    public abstract void draw(Canvas canvas, MapView mapView, Location lastFix, GeoPoint myLocation);
}
