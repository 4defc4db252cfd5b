package de.talnolor.positioning;

import android.location.Location;

import de.talnolor.data.GeoPoint;

/**
 * A position of the device: the point, how exact it is and, where the platform gave one, the
 * platform's location it came from.
 */
public class GeoPositioning {

    public enum AccuracyType {
        /** The accuracy is a radius in meters. */
        METERS,
        /** The source gave no accuracy. */
        UNKNOWN
    }

    private final GeoPoint point;
    private final int accuracy;
    private final AccuracyType accuracyType;

    public GeoPositioning(GeoPoint point, int accuracy, AccuracyType accuracyType) {
        this.point = point;
        this.accuracy = accuracy;
        this.accuracyType = accuracyType;
    }

    public GeoPoint getPoint() {
        return point;
    }

    /** Latitude in micro degrees. */
    public int getLatitude() {
        return getPoint().getLatitudeE6();
    }

    /** Longitude in micro degrees. */
    public int getLongitude() {
        return getPoint().getLongitudeE6();
    }

    /** The accuracy radius, in the unit of {@link #getAccuracyType()}. */
    public int getAccuracy() {
        return accuracy;
    }

    public AccuracyType getAccuracyType() {
        return accuracyType;
    }

    /** The platform location behind this position, or null. */
    public Location getLocation() {
        return null;
    }

    @Override
    public String toString() {
        return "GeoPositioning(" + getPoint() + ", " + getAccuracy() + " " + getAccuracyType() + ")";
    }
}
