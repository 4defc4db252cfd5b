/*
 * Stand-in renderer (stubs/haconmap, compiled with the app): the app's own map renderer is not part of this code base; it draws no map tiles and no plans. Not the renderer.
 */
package talnolor;

import android.content.Context;

/**
 * Stand-in renderer: tiles of the zoom levels minZoomLevel..maxZoomLevel, kept in the folder path
 * and downloaded from baseUrl (null: none) when missing there.
 */
public class DownloadTileSource extends TileSource {

    public final int minZoomLevel;
    public final int maxZoomLevel;
    public final String path;
    public final String baseUrl;

    public DownloadTileSource(Context context, int minZoomLevel, int maxZoomLevel, int tileSize, String path, String baseUrl) {
        super(context, tileSize);
        this.minZoomLevel = minZoomLevel;
        this.maxZoomLevel = maxZoomLevel;
        this.path = path;
        this.baseUrl = baseUrl;
    }
}
