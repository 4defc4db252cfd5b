/*
 * Stand-in renderer (stubs/haconmap, compiled with the app): the app's own map renderer is not part of this code base; it draws no map tiles and no plans. Not the renderer.
 */
package talnolor;

import android.content.Context;

import de.talnolor.maps.TileUrlProvider;

/**
 * Stand-in renderer: a map layer's tiles within the zoom range the view and the layer share.
 */
public class TileSourceProvider {

    public final Context context;
    public final TileUrlProvider urlProvider;
    public final int minZoomLevel;
    public final int maxZoomLevel;

    public TileSourceProvider(Context context, TileUrlProvider urlProvider, int minZoomLevel, int maxZoomLevel) {
        this.context = context;
        this.urlProvider = urlProvider;
        this.minZoomLevel = minZoomLevel;
        this.maxZoomLevel = maxZoomLevel;
    }
}
