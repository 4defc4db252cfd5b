/*
 * Stand-in renderer (stubs/haconmap, compiled with the app): the app's own map renderer is not part of this code base; it draws no map tiles and no plans. Not the renderer.
 */
package talnolor;

import android.graphics.Canvas;
import android.view.MotionEvent;

import de.talnolor.haconmap.view.MapView;

/**
 * Stand-in renderer: an object drawn on the stand-in {@link MapView}. The view keeps its overlays
 * in an {@link de.talnolor.haconmap.view.OverlayManager} and draws them by rising zIndex.
 */
public abstract class MapOverlay {

    public float zIndex;
    public boolean visible = true;
    /**
     * Set by invalidate: the overlay's drawing is out of date.
     */
    public boolean invalid;

    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
    }

    /**
     * True when the overlay handled a tap at the event's position.
     */
    public boolean onTap(MotionEvent event, MapView view) {
        return false;
    }

    public void invalidate() {
        invalid = true;
    }
}
