/*
 * Groups static pass-throughs to LocationManager for the location-enabled state and the GNSS
 * hardware model and year; callers need a platform level that has these methods, API 28 and above.
 */
package talnolor;

import android.location.LocationManager;

import java.util.WeakHashMap;

public final class LocationCompat {

    public static final int STUB_VALUE;

    static {
        STUB_VALUE = 0;
        new WeakHashMap<>();
    }

    public static class LocationManagerApi {

        public static boolean isEnabled(LocationManager locationManager) {
            return locationManager.isLocationEnabled();
        }

        public static String getHardwareModelName(LocationManager locationManager) {
            // May return null when the platform does not report a model name.
            return locationManager.getGnssHardwareModelName();
        }

        public static int getHardwareYear(LocationManager locationManager) {
            return locationManager.getGnssYearOfHardware();
        }
    }
}
