/*
 * Turns a GeoPositioning result into a Location for the resolver's activity, ends the resolver's
 * current request, then posts a CameraMoveRunnable for the resolver and that location to the UI
 * thread. The location is built before finishRequest is called. Only the camera move goes to the
 * UI thread; the rest runs on whichever thread calls run.
 */
package de.talnolor.utils;

import android.app.Activity;

import de.talnolor.data.Location;
import de.talnolor.positioning.GeoPositioning;

import talnolor.CameraMoveRunnable;
import talnolor.LocationHelper;

public final class PositionUpdateRunnable implements Runnable {
    public final CurrentPositionResolver.MyLocationServiceListener listener;
    public final GeoPositioning positioning;

    public PositionUpdateRunnable(CurrentPositionResolver.MyLocationServiceListener listener, GeoPositioning geoPositioning) {
        this.listener = listener;
        this.positioning = geoPositioning;
    }

    @Override
    public final void run() {
        CurrentPositionResolver.MyLocationServiceListener mylocationservicelistener = listener;
        GeoPositioning geopositioning = positioning;
        Activity activity = mylocationservicelistener.resolver.activity;
        // The accuracy in meters comes from LocationUtils for the same positioning whose point is
        // used.
        Location location = LocationHelper.instance.createLocation(activity, geopositioning.getPoint(), 98, LocationUtils.getAccuracyInMeters(geopositioning));

        mylocationservicelistener.resolver.finishRequest();
        CurrentPositionResolver currentpositionresolver = mylocationservicelistener.resolver;

        AppUtils.runOnUiThread(new CameraMoveRunnable(currentpositionresolver, location, 16));
    }
}
