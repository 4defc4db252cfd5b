/*
 * Stand-in renderer (stubs/haconmap, compiled with the app): the app's own map renderer is not part of this code base; it draws no map tiles and no plans. Not the renderer.
 */
package talnolor;

/**
 * Stand-in renderer: where a tile overlay may take its tiles from, in the order they are added.
 */
public final class TileSourceKinds {

    private TileSourceKinds() {
    }

    public enum Kind {
        FILESYSTEM,
        ZIPFILE,
        DOWNLOAD
    }
}
