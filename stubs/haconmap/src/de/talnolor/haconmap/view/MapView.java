/*
 * Stand-in renderer (stubs/haconmap, compiled with the app): the app's own map renderer is not part of this code base; it draws no map tiles and no plans. Not the renderer.
 */
package de.talnolor.haconmap.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

import de.talnolor.data.GeoPoint;
import de.talnolor.maps.MapAnimationCallback;
import talnolor.MapHelper;
import talnolor.MapOverlay;
import talnolor.OnCameraChangeListener;
import talnolor.OnMapClickListener;
import talnolor.OnMapLongClickListener;
import talnolor.OnMarkerClickListener;
import talnolor.Projection;
import talnolor.MapTileProvider;
import talnolor.TileSource;
import talnolor.TileSystem;

/**
 * Stand-in renderer. The app's own map renderer is not part of this code base; this view keeps
 * what the map logic needs: the camera (center, integer zoom level, bearing in {@link MapHelper}),
 * the overlays (markers, lines, circles, geometries, tile layers, the own position) and the
 * listeners. It loads no tiles; it draws a plain background and its overlays in zIndex order.
 * Camera moves apply at once, and an animation ends after an animation's time; the listener is told
 * of a camera that changed.
 */
public class MapView extends View {

    /**
     * Told of a tap on a geometry overlay.
     */
    public interface OnGeometryClickListener {
        void onGeometryClick(MapOverlay overlay);
    }

    public static final int MIN_ZOOM_LEVEL = 2;
    public static final int MAX_ZOOM_LEVEL = 20;
    /** How long the stand-in takes to animate the camera. */
    private static final long ANIMATION_MILLIS = 300;

    public final MapHelper mapHelper = new MapHelper();
    public final OverlayManager overlayManager = new OverlayManager();
    /**
     * The same manager as overlayManager.
     */
    public final OverlayManager overlays = overlayManager;
    public final Projection projection = new Projection(this);
    /**
     * True while the user drags or zooms the map by touch.
     */
    public boolean userInteracting;
    /**
     * Set when a redraw has been posted and not drawn yet.
     */
    public boolean needsInvalidate;
    /**
     * The tile grid; its tile size follows the tile source set.
     */
    public final TileSystem tileSystem = new TileSystem();
    private MapTileProvider tileProvider;
    private TileSource tileSource;

    private GeoPoint center;
    private int zoomLevel = 10;
    private boolean rotationEnabled;
    private OnCameraChangeListener cameraChangeListener;
    /** The camera (center, zoom level and bearing) the listener was last told of. */
    private String toldCamera;
    private OnMapClickListener mapClickListener;
    private OnMapLongClickListener mapLongClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnGeometryClickListener geometryClickListener;
    private MapAnimationCallback mapAnimationCallback;

    public MapView(Context context) {
        super(context);
        setClickable(true);
        setLongClickable(true);
        setOnLongClickListener(v -> {
            if (mapLongClickListener != null && center != null) {
                mapLongClickListener.onMapLongClick(center);
                return true;
            }
            return false;
        });
    }

    public void setTileProvider(MapTileProvider tileProvider) {
        this.tileProvider = tileProvider;
    }

    public void setTileSource(TileSource tileSource) {
        this.tileSource = tileSource;
        tileSystem.tileSize = tileSource.tileSize;
    }

    public GeoPoint getCenter() {
        return center;
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    public void setZoomLevel(int zoomLevel) {
        final int zoomLevelBefore = this.zoomLevel;
        this.zoomLevel = Math.max(MIN_ZOOM_LEVEL, Math.min(MAX_ZOOM_LEVEL, zoomLevel));
        if (this.zoomLevel != zoomLevelBefore) {
            cameraChanged();
        }
    }

    public int getMinZoomLevel() {
        return MIN_ZOOM_LEVEL;
    }

    public int getMaxZoomLevel() {
        return MAX_ZOOM_LEVEL;
    }

    public boolean isRotationEnabled() {
        return rotationEnabled;
    }

    public void setRotationEnabled(boolean rotationEnabled) {
        this.rotationEnabled = rotationEnabled;
    }

    public void moveTo(GeoPoint center, int zoomLevel) {
        if (center != null) {
            this.center = center;
        }
        setZoomLevel(zoomLevel);
        cameraChanged();
    }

    /**
     * Moves at once; the callbacks are told that the animation finished after the time that a
     * renderer's animation takes.
     */
    public void animateTo(GeoPoint center, int zoomLevel, MapAnimationCallback callback) {
        moveTo(center, zoomLevel);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (callback != null) {
                callback.animationFinished();
            }
            if (mapAnimationCallback != null) {
                mapAnimationCallback.animationFinished();
            }
        }, ANIMATION_MILLIS);
    }

    public void setMapAnimationCallback(MapAnimationCallback callback) {
        mapAnimationCallback = callback;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mapLongClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnGeometryClickListener(OnGeometryClickListener listener) {
        geometryClickListener = listener;
    }

    /** Tells the listener of a camera that differs from the one it was last told of. */
    private void cameraChanged() {
        mapHelper.updateRequired = false;
        final String camera = center + "/" + zoomLevel + "/" + mapHelper.bearing;
        if (cameraChangeListener != null && center != null && !camera.equals(toldCamera)) {
            toldCamera = camera;
            cameraChangeListener.onCameraChange(center, zoomLevel, mapHelper.bearing);
        }
        postInvalidate();
    }

    /**
     * A tap goes to the topmost overlay that takes it: a geometry to the geometry listener, any
     * other overlay to the marker listener; otherwise the map listener gets the tapped point.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() != MotionEvent.ACTION_UP) {
            super.onTouchEvent(event);
            return true;
        }
        final List<MapOverlay> sorted = overlayManager.sorted();
        for (int i = sorted.size() - 1; i >= 0; i--) {
            final MapOverlay overlay = sorted.get(i);
            if (overlay.visible && overlay.onTap(event, this)) {
                if (overlay instanceof talnolor.GeometryOverlay) {
                    if (geometryClickListener != null) {
                        geometryClickListener.onGeometryClick(overlay);
                    }
                } else if (markerClickListener != null) {
                    markerClickListener.onMarkerClick(overlay);
                }
                return true;
            }
        }
        if (mapClickListener != null) {
            final GeoPoint point = projection.toGeo((int) event.getX(), (int) event.getY());
            if (point != null) {
                mapClickListener.onMapClick(point);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        needsInvalidate = false;
        if (overlayManager.baseLayer.enabled) {
            canvas.drawColor(Color.rgb(0xEE, 0xEA, 0xE2));
        }
        canvas.save();
        canvas.rotate(mapHelper.bearing, getWidth() / 2f, getHeight() / 2f);
        overlayManager.draw(canvas, this);
        canvas.restore();
    }
}
