/*
 * Resolves a clicked map marker to a feature and reports it to the map component held by the
 * listener.
 */
package talnolor;

import de.talnolor.googlemap.component.GoogleMapComponent;

public class MarkerClickListener implements GoogleMapWrapper.OnMarkerClick {

    public final GeoJsonRendererBase owner;
    public final GeoRenderer.Listener mapListener;

    public MarkerClickListener(GeoJsonRendererBase owner, GeoRenderer.Listener mapListener) {
        this.owner = owner;
        this.mapListener = mapListener;
    }

    @Override
    public boolean onMarkerClick(MarkerHandle marker) {
        // Lookup order is the marker's entry in the features map, then an existing node, and only
        // if both are missing a newly created node keyed by the marker.
        if (owner.markers.features.get(marker) != null) {
            // mapListener must be a MapFeatureListener, or this cast throws ClassCastException.
            GoogleMapComponent.onFeatureClicked(((MapFeatureListener) mapListener).component, owner.markers.features.get(marker));
        } else if (owner.findNode(marker) != null) {
            GoogleMapComponent.onFeatureClicked(((MapFeatureListener) mapListener).component, owner.findNode(marker));
        } else {
            GoogleMapComponent.onFeatureClicked(((MapFeatureListener) mapListener).component, owner.createNode(GeoJsonRendererBase.keyFor(owner, marker)));
        }
        return false;
    }
}
