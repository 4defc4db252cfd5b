/*
 * Lists the supported map providers, each keyed by a string equal to its constant name, and fills
 * a static key-to-provider lookup once when the enum class loads.
 */
package talnolor;

import java.util.HashMap;
import java.util.Map;

/**
 * Enumeration for supported map-providers.
 */
public enum MapProvider {
    GOOGLE("GOOGLE"),
    OSM("OSM"),
    MAPBOX("MAPBOX");

    public static final Map<String, MapProvider> byKey = new HashMap<>();

    static {
        for (MapProvider mp : values()) {
            byKey.put(mp.key, mp);
        }
    }


    public final String key;

    MapProvider(String key) {
        this.key = key;
    }

    @Override
    public String toString() {
        return key;
    }
}
