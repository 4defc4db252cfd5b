package talnolor;

import de.talnolor.data.GeoPoint;

/**
 * Stand-in renderer: told after the camera of the map moved.
 */
public interface OnCameraChangeListener {
    default void onCameraChange(GeoPoint center, int zoomLevel, float bearing) {
    }
}
