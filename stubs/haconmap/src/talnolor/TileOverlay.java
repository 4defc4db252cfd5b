/*
 * Stand-in renderer (stubs/haconmap, compiled with the app): the app's own map renderer is not part of this code base; it draws no map tiles and no plans. Not the renderer.
 */
package talnolor;

/**
 * Stand-in renderer: a tile layer on the map. It loads and draws no tiles; it keeps its
 * configuration and whether it was destroyed, and tells its callback when its tiles change.
 */
public class TileOverlay extends MapOverlay {

    /**
     * Told when the overlay's tiles changed and the map should be redrawn.
     */
    public interface Callback {
        void onTilesChanged(TileOverlay overlay);
    }

    public final TileOverlayConfig config;
    public final MapHelper mapHelper;
    public boolean destroyed;
    private Callback callback;

    public TileOverlay(TileOverlayConfig config, MapHelper mapHelper) {
        this.config = config;
        this.mapHelper = mapHelper;
        this.zIndex = config.provider.urlProvider.getZIndex();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Drops the loaded tiles, so they load again when drawn next.
     */
    public void destroy() {
        destroyed = true;
        if (callback != null) {
            callback.onTilesChanged(this);
        }
    }
}
