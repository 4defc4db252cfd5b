/*
 * Stand-in renderer (stubs/haconmap, compiled with the app): the app's own map renderer is not part of this code base; it draws no map tiles and no plans. Not the renderer.
 */
package talnolor;

import android.content.Context;

/**
 * Stand-in renderer: the offline tile cache of a map, kept for the zoom levels
 * minZoomLevel..maxZoomLevel. It stores no tiles; it keeps its configuration.
 */
public class OfflineCacheManager {

    public final Context context;
    public final int minZoomLevel;
    public final int maxZoomLevel;

    public OfflineCacheManager(Context context, int minZoomLevel, int maxZoomLevel) {
        this.context = context;
        this.minZoomLevel = minZoomLevel;
        this.maxZoomLevel = maxZoomLevel;
    }
}
