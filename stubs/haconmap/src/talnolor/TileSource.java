/*
 * Stand-in renderer (stubs/haconmap, compiled with the app): the app's own map renderer is not part of this code base; it draws no map tiles and no plans. Not the renderer.
 */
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
