/*
 * Stand-in renderer (stubs/haconmap, compiled with the app): the app's own map renderer is not part of this code base; it draws no map tiles and no plans. Not the renderer.
 */
package talnolor;

import de.talnolor.data.GeoPoint;

/**
 * Stand-in renderer: told after the camera of the map moved.
 */
public interface OnCameraChangeListener {
    default void onCameraChange(GeoPoint center, int zoomLevel, float bearing) {
    }
}
