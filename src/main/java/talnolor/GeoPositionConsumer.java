package talnolor;

import de.talnolor.positioning.GeoPositioning;

/**
 * Takes a position of the device, or null when there is none.
 */
public interface GeoPositionConsumer {
    void set(GeoPositioning positioning);
}
