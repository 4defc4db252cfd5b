/*
 * Piece of route geometry holding its point list, a DrawStyle and an optional map from index to
 * location.
 */
package talnolor;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;

import java.util.List;
import java.util.Map;

public class RouteGeometryPart {
    public final List<GeoPoint> points;
    public DrawStyle converter;
    public Map<Integer, Location> locations;

    public RouteGeometryPart(List<GeoPoint> positionArray, DrawStyle mapConverter) {
        this.points = positionArray;
        this.converter = mapConverter;
    }

    public Location getLocation(int i) {
        Map<Integer, Location> map = this.locations;
        // Returns null when no map is set, the index is negative, or the index is not below the
        // map size. A stored key at or above the size is therefore never returned.
        if (map == null || map.size() <= i || i < 0) {
            return null;
        }
        return this.locations.get(Integer.valueOf(i));
    }
}
