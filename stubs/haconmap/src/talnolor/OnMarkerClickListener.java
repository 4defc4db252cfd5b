/*
 * Stand-in renderer (stubs/haconmap, compiled with the app): the app's own map renderer is not part of this code base; it draws no map tiles and no plans. Not the renderer.
 */
package talnolor;

/**
 * Stand-in renderer: told of a tap on a marker overlay; true when the tap was handled.
 */
public interface OnMarkerClickListener {
    default boolean onMarkerClick(MapOverlay marker) {
        return false;
    }
}
