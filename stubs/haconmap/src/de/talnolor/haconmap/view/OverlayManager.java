/*
 * Stand-in renderer (stubs/haconmap, compiled with the app): the app's own map renderer is not part of this code base; it draws no map tiles and no plans. Not the renderer.
 */
package de.talnolor.haconmap.view;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import talnolor.MapOverlay;

/**
 * Stand-in renderer: the overlays of a {@link MapView} above its base layer. They are drawn in
 * order of rising zIndex.
 */
public class OverlayManager {

    /**
     * The map's own background layer; a map type without base map disables it.
     */
    public static class BaseLayer {
        public boolean enabled = true;
    }

    public final BaseLayer baseLayer = new BaseLayer();
    public final List<MapOverlay> overlays = new CopyOnWriteArrayList<>();

    public List<MapOverlay> getOverlays() {
        return overlays;
    }

    public void add(MapOverlay overlay) {
        if (overlay != null && !overlays.contains(overlay)) {
            overlays.add(overlay);
        }
    }

    public void remove(MapOverlay overlay) {
        overlays.remove(overlay);
    }

    /**
     * The overlays sorted by zIndex, lowest first.
     */
    public List<MapOverlay> sorted() {
        final List<MapOverlay> list = new ArrayList<>(overlays);
        Collections.sort(list, Comparator.comparingDouble(o -> o.zIndex));
        return list;
    }

    public void draw(Canvas canvas, MapView mapView) {
        final List<MapOverlay> list = sorted();
        for (MapOverlay overlay : list) {
            if (overlay.visible) {
                overlay.draw(canvas, mapView, true);
            }
        }
        for (MapOverlay overlay : list) {
            if (overlay.visible) {
                overlay.draw(canvas, mapView, false);
            }
        }
    }
}
