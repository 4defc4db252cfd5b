/*
 * Parses a GeoJSON object, keeps its bounding box, and hands every parsed feature id to a styled
 * renderer for the wrapped map.
 */
package talnolor;

import com.google.android.gms.maps.model.LatLngBounds;

import java.util.HashMap;

import org.json.JSONObject;

public class GeoJsonGeometryRenderer extends GeoRenderer {
    public LatLngBounds boundingBox;

    public GeoJsonGeometryRenderer(final GoogleMapWrapper gmapWrapper, final JSONObject geoJson, final MarkerManagerBase markerManager, final IconProvider iconProvider, LabelProvider labelProvider, StyleProvider styleProvider) {

        if (geoJson == null) {
            throw new IllegalArgumentException("GeoJSON file cannot be null");
        }
        boundingBox = null;

        GeoJsonParser reader = new GeoJsonParser(geoJson);
        boundingBox = reader.boundingBox;

        HashMap<GeoFeatureId, Object> features = new HashMap<>();
        for (GeoFeatureId id : reader.features) {
            // Each feature starts with no associated value, and an id listed twice ends up as a
            // single entry.
            features.put(id, null);
        }

        // The result is stored in the renderer field inherited from GeoRenderer.
        renderer = new GeoJsonStyledRenderer(gmapWrapper, features, markerManager, null, null, null);
    }

    @Override
    public String toString() {
        return "Collection{\n" +
                " Bounding box=" + boundingBox +
                "\n}\n";
    }
}
