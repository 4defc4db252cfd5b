package talnolor;

/**
 * Something the map draws as a line (a connection section, a journey's stops) that may follow a
 * realtime route geometry instead of the straight line through its stops.
 */
public interface MapLineSource {

    /**
     * The realtime route geometry, or null when the source has none.
     */
    default RouteGeometry getRealGraph() {
        return null;
    }

    /**
     * Whether the line can be drawn along the realtime route geometry.
     */
    default boolean isRealtimeRoute() {
        return getRealGraph() != null;
    }
}
