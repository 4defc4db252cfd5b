/*
 * Stand-in renderer (stubs/haconmap, compiled with the app): the app's own map renderer is not part of this code base; it draws no map tiles and no plans. Not the renderer.
 */
package talnolor;

/**
 * Stand-in renderer: the tile grid of a map; tileSize is the side of one tile in pixels.
 */
public class TileSystem {

    public int tileSize = 256;
}
