/*
 * Turns Android gestures on a map view into overlay callbacks and map movements. Each handler
 * first offers the event to the view's overlays, stopping at the first that consumes it, and
 * otherwise scrolls, flings, zooms or reports a tap on the map. Because the map can be rotated,
 * tap events are transformed by the shared MapState's rotation matrix, and scroll and fling
 * vectors are rotated by minus the map rotation before use. Every view access goes through
 * getMapView, which clears the view's animation callback.
 */
package talnolor;

import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;

import de.talnolor.data.GeoPoint;
import de.talnolor.haconmap.view.MapView;

public class MapGestureListener implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener {

    public final MapView mapView;

    public final MapState mapState;

    public MapGestureListener(MapView mapView, MapState mapState) {
        this.mapView = mapView;
        this.mapState = mapState;
    }

    /**
     * Rotates a vector by minus the map rotation in degrees and returns a new array; e.g. rotation
     * 90 turns (10, 0) into (0, -10).
     */
    public final float[] rotateCoordinates(float x, float y) {
        float[] xy = new float[2];

        xy[0] = x;
        xy[1] = y;

        Matrix m = new Matrix();
        m.setRotate(this.mapState.rotation * -1);
        m.mapPoints(xy);
        return xy;
    }

    public final MapView getMapView() {
        // Clearing the callback on each access means any gesture detaches whatever animation
        // callback was set before it.
        mapView.setMapAnimationCallback(null);

        return mapView;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {

        MotionEvent restoredMotionEvent;

        // A rotated map needs a transformed event; obtain() makes a copy so the caller's event
        // stays untouched, and only that copy is recycled on each exit path.
        if (mapState.rotation != 0) {
            restoredMotionEvent = MotionEvent.obtain(e);
            restoredMotionEvent.transform(mapState.rotationMatrix);
        }
        else {
            restoredMotionEvent = e;
        }

        for (MapOverlay overlay : getMapView().overlays.getOverlays()) {
            if (overlay.onDoubleTap(restoredMotionEvent, getMapView())) {
                if (restoredMotionEvent != e) {
                    restoredMotionEvent.recycle();
                }
                return true;
            }
        }

        GeoPoint mapPoint = getMapView().projection.fromPixels((int) restoredMotionEvent.getX(), (int) restoredMotionEvent.getY());
        if (restoredMotionEvent != e) {
            restoredMotionEvent.recycle();
        }

        // No overlay consumed the double tap, so the map zooms in one level centred on the tapped
        // point.
        return mapView.animateTo(mapPoint, mapView.getZoomLevel() + 1, null);
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        for (MapOverlay overlay : getMapView().overlays.getOverlays()) {
            if (overlay.onDoubleTapEvent(e, getMapView())) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        float[] rotatedVelocityCoordinates = rotateCoordinates(velocityX, velocityY);
        velocityX = rotatedVelocityCoordinates[0];
        velocityY = rotatedVelocityCoordinates[1];

        for (MapOverlay overlay : getMapView().overlays.getOverlays()) {
            if (overlay.onFling(e1, e2, velocityX, velocityY, getMapView())) {
                return true;
            }
        }

        // A running fling is stopped first so the new one starts from the current scroll position.
        if (!mapState.scroller.isFinished()) {
            mapState.scroller.forceFinished(true);
        }

        Projection pj = getMapView().projection;
        int zoomLevel = getMapView().getZoomLevel();
        // Fling bounds are plus or minus the world size at this zoom level; e.g. a base of 256 at
        // zoom 3 gives 256 << 3 = 2048.
        int worldSize = pj.worldSize << zoomLevel;

        // Velocities are negated because the scroll offset moves opposite to the finger;
        // postInvalidate below schedules the redraw.
        mapState.scroller.fling(getMapView().getScrollX(), getMapView().getScrollY(), (int) -velocityX, (int) -velocityY,
                -worldSize, worldSize, -worldSize, worldSize);

        getMapView().postInvalidate();
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {

        MotionEvent restoredMotionEvent;

        if (mapState.rotation != 0) {
            restoredMotionEvent = MotionEvent.obtain(e);
            restoredMotionEvent.transform(mapState.rotationMatrix);
        }
        else {
            restoredMotionEvent = e;
        }

        boolean touched = false;
        MapOverlay touchedTopOverlay = null;
        float maxOverlayPriority = Float.MIN_VALUE;

        for (MapOverlay overlay : getMapView().overlays.getOverlays()) {
            // Every clickable overlay gets onTap, since it runs before the priority test; only a
            // strictly higher priority replaces the current winner, so on a tie the earlier
            // overlay wins.
            if (overlay.clickable && overlay.onTap(restoredMotionEvent, getMapView()) && overlay.getPriority() > maxOverlayPriority) {
                maxOverlayPriority = overlay.getPriority();
                touchedTopOverlay = overlay;
                touched = true;
            }
        }
        if (touched) {
            getMapView().onOverlayTap(touchedTopOverlay);
        }

        if (touched) {
            if (restoredMotionEvent != e) {
                restoredMotionEvent.recycle();
            }
            return true;
        }

        // No overlay took the tap, so it is converted to a geographic point and handed to the map
        // view.
        GeoPoint mapPoint = getMapView().projection.fromPixels((int) restoredMotionEvent.getX(), (int) restoredMotionEvent.getY());
        if (restoredMotionEvent != e) {
            restoredMotionEvent.recycle();
        }

        return getMapView().onMapTap(mapPoint);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true marks the down event as handled.
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        for (MapOverlay overlay : getMapView().overlays.getOverlays()) {
            if (overlay.onLongPress(e, getMapView())) {
                return;
            }
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        float[] rotatedScrollCoordinates = rotateCoordinates(distanceX, distanceY);
        distanceX = rotatedScrollCoordinates[0];
        distanceY = rotatedScrollCoordinates[1];

        for (MapOverlay overlay : getMapView().overlays.getOverlays()) {
            if (overlay.onScroll(e1, e2, distanceX, distanceY, getMapView())) {
                return true;
            }
        }

        // Unconsumed distances, already rotated into map orientation, scroll the view directly.
        getMapView().scrollBy((int) distanceX, (int) distanceY);
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        for (MapOverlay overlay : getMapView().overlays.getOverlays()) {
            if (overlay.onShowPress(e, getMapView())) {
                return;
            }
        }
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        //Not used here
        return false;
    }
}
