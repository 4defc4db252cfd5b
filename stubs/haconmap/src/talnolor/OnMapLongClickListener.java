package talnolor;

import de.talnolor.data.GeoPoint;

/**
 * Stand-in renderer: told of a long press on the map.
 */
public interface OnMapLongClickListener {
    default void onMapLongClick(GeoPoint point) {
    }
}
