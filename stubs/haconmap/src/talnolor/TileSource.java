package talnolor;

import android.content.Context;

/**
 * Stand-in renderer: where the tiles of a map come from, and their size in pixels.
 */
public abstract class TileSource {

    public final Context context;
    public final int tileSize;

    protected TileSource(Context context, int tileSize) {
        this.context = context;
        this.tileSize = tileSize;
    }
}
