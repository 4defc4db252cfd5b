/*
 * Shared serializer for GeoPointSurrogate arrays, built by passing the companion's element
 * serializer to the ArrayWrapperSerializer constructor.
 */
package talnolor;

public final class GeoPointSurrogateArraySerializer extends ArrayWrapperSerializer<GeoPointSurrogate> {
    public static final GeoPointSurrogateArraySerializer INSTANCE = new GeoPointSurrogateArraySerializer();

    public GeoPointSurrogateArraySerializer() {
        super(GeoPointSurrogate.Companion.serializer());
    }
}
