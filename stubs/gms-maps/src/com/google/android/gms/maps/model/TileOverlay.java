/*
 * Stand-in for Google Maps' TileOverlay (play-services-maps is not served): a layer of tiles; the cache is a counter. Keeps state, draws nothing. Not the Maps SDK.
 */
package com.google.android.gms.maps.model;

public final class TileOverlay {
    private final TileProvider tileProvider;
    private float zIndex;
    private float transparency;
    private boolean visible;
    private boolean removed;
    private int cacheClears;

    public TileOverlay(TileOverlayOptions options) {
        tileProvider = options.getTileProvider();
        zIndex = options.getZIndex();
        transparency = options.getTransparency();
        visible = options.isVisible();
    }

    public TileProvider getTileProvider() {
        return tileProvider;
    }

    public void clearTileCache() {
        cacheClears++;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public float getTransparency() {
        return transparency;
    }

    public void setTransparency(float transparency) {
        this.transparency = transparency;
    }

    public boolean isVisible() {
        return visible && !removed;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void remove() {
        removed = true;
    }
}
