package talnolor;

import java.util.List;

/**
 * An alternative course of a route: the parts of its geometry.
 */
public class RouteAlternative {
    public final List<RouteGeometryPart> parts;

    public RouteAlternative(List<RouteGeometryPart> parts) {
        this.parts = parts;
    }
}
