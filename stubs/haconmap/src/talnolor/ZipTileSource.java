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
