package talnolor;

/**
 * Stand-in renderer: told of a tap on a marker overlay; true when the tap was handled.
 */
public interface OnMarkerClickListener {
    default boolean onMarkerClick(MapOverlay marker) {
        return false;
    }
}
