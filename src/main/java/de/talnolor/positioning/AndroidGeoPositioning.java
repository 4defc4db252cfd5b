package de.talnolor.positioning;

import android.location.Location;

import de.talnolor.data.GeoPoint;

/**
 * A position read from an Android {@link Location}. The point and accuracy are read from the
 * location on each call, so changes to the location show through.
 */
public class AndroidGeoPositioning extends GeoPositioning {

    private final Location location;

    public AndroidGeoPositioning(Location location) {
        super(null, 0, AccuracyType.UNKNOWN);
        this.location = location;
    }

    @Override
    public GeoPoint getPoint() {
        return new GeoPoint(location.getLatitude(), location.getLongitude());
    }

    @Override
    public int getAccuracy() {
        return location.hasAccuracy() ? Math.round(location.getAccuracy()) : 0;
    }

    @Override
    public AccuracyType getAccuracyType() {
        return location.hasAccuracy() ? AccuracyType.METERS : AccuracyType.UNKNOWN;
    }

    @Override
    public Location getLocation() {
        return location;
    }
}
