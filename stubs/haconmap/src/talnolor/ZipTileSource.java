/*
 * Stand-in renderer (stubs/haconmap, compiled with the app): the app's own map renderer is not part of this code base; it draws no map tiles and no plans. Not the renderer.
 */
package talnolor;

import android.content.Context;

/**
 * Stand-in renderer: tiles read from the zip file at path.
 */
public class ZipTileSource extends TileSource {

    public final String path;

    public ZipTileSource(Context context, int tileSize, String path) {
        super(context, tileSize);
        this.path = path;
    }
}
