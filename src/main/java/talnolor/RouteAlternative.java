package talnolor;

import java.util.List;

/**
 * An alternative course of a route: the parts of its geometry.
 */
public class RouteAlternative {
    public final List<LocationIndex2> parts;

    public RouteAlternative(List<LocationIndex2> parts) {
        this.parts = parts;
    }
}
