package de.talnolor.positioning.request;

import de.talnolor.positioning.GeoPositioning;
import de.talnolor.positioning.ILocationServiceListener;

/**
 * Creates requests that only refresh the service's position, without anyone waiting for it.
 */
public final class LocationRequestFactory {

    /** How long a refresh waits for a position. */
    public static final long REFRESH_TIMEOUT = 30000L;

    private LocationRequestFactory() {
    }

    public static LocationServiceRequest create() {
        return new LocationServiceRequest(new ILocationServiceListener() {
            @Override
            public void onLocationFound(GeoPositioning positioning) {
            }

            @Override
            public void onError(ErrorType type) {
            }

            @Override
            public void onTimeout() {
            }
        }).setTimeout(REFRESH_TIMEOUT);
    }
}
