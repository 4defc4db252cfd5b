package talnolor;

/**
 * The part of the map a mobility-map search is limited to: the viewport position and its zoom
 * level, copied into the location requests of the map's layers.
 */
public class MapViewport {
    public int x;
    public int y;
    public int zoom;
}
