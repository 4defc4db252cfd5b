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
