package de.talnolor.positioning;

/**
 * Receives the results of a {@link de.talnolor.positioning.request.LocationServiceRequest}.
 */
public interface ILocationServiceListener {

    enum ErrorType {
        /** No location provider is enabled on the device. */
        ERR_NO_PROVIDER,
        /** The device has no location service at all. */
        ERR_NOT_AVAILABLE,
        /** The app may not read the location. */
        PERMISSION_DENIED,
        /** The connection to the location service was lost. */
        SERVICE_DISCONNECTED
    }

    void onLocationFound(GeoPositioning positioning);

    void onError(ErrorType type);

    /** No position was found within the request's timeout. */
    void onTimeout();
}
