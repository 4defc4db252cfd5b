package de.talnolor.positioning;

import android.content.Context;

import de.talnolor.platform.PlatformKitImpl;
import talnolor.DeviceLocationService;

/**
 * Hands out the app's one location service: the platform's (see
 * {@link de.talnolor.platform.PlatformKit#getLocationService(Context)}) where it has one, else the
 * device's own location manager.
 */
public final class LocationServiceFactory {

    private static LocationService locationService;

    private LocationServiceFactory() {
    }

    public static synchronized LocationService getLocationService(Context context) {
        if (locationService == null) {
            Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            LocationService platformService = new PlatformKitImpl().getLocationService(appContext);
            locationService = platformService != null ? platformService : new DeviceLocationService(appContext);
        }
        return locationService;
    }
}
