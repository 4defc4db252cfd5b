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
