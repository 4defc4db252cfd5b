package talnolor;

import de.talnolor.data.GeoPoint;

/**
 * Stand-in renderer: told of a tap on the map where no overlay took it.
 */
public interface OnMapClickListener {
    default void onMapClick(GeoPoint point) {
    }
}
