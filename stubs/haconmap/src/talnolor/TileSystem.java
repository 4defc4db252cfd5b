package talnolor;

/**
 * Stand-in renderer: the tile grid of a map; tileSize is the side of one tile in pixels.
 */
public class TileSystem {

    public int tileSize = 256;
}
