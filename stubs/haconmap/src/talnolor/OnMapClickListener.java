/*
 * Stand-in renderer (stubs/haconmap, compiled with the app): the app's own map renderer is not part of this code base; it draws no map tiles and no plans. Not the renderer.
 */
package talnolor;

import de.talnolor.data.GeoPoint;

/**
 * Stand-in renderer: told of a tap on the map where no overlay took it.
 */
public interface OnMapClickListener {
    default void onMapClick(GeoPoint point) {
    }
}
