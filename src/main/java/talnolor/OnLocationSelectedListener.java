package talnolor;

import de.talnolor.data.Location;

/**
 * Gets the location a search or a map selection chose; the int says for which field (for
 * example 100 for the start, 200 for the destination) or carries the caller's request id.
 */
public interface OnLocationSelectedListener {
    void onLocationSelected(Location location, int requestId);
}
