package talnolor;

import java.util.Vector;

import de.talnolor.data.Location;

/**
 * Traffic information along an individual route: the affected locations and their geometry.
 */
public class RouteInfo {
    public final String name;
    public Vector<Location> stops = new Vector<>();
    public RouteGeometry geometry;

    public RouteInfo(String name) {
        this.name = name;
    }
}
