/*
 * Keeps at most one marker on a MapComponent: updateMarker creates it at the first non-null
 * GeoPoint, moves it for later points and removes it when given null.
 */
package talnolor;

import android.content.Context;

import de.talnolor.android.map.R;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.maps.LocationParams;
import de.talnolor.maps.LocationParamsType;
import de.talnolor.maps.component.MapComponent;
import de.talnolor.maps.marker.MapMarker;
import de.talnolor.utils.GraphicUtils;

/**
 * Shows a marker at the current position of a footwalk section on the map.
 */
public class CurrentFootwalkMarker {

    public final Context context;
    public final int diameter;
    public final MapComponent mapComponent;
    /**
     * marker and location are set and cleared together; location is the dummy Location the marker
     * was added for, which removeMarker needs.
     */
    public MapMarker marker;
    public Location location;

    public CurrentFootwalkMarker(Context context, MapComponent mapComponent) {
        this.context = context;
        this.mapComponent = mapComponent;
        diameter = this.context.getResources().getDimensionPixelSize(R.dimen.haf_map_marker_default_diameter);
    }

    public void updateMarker(GeoPoint location) {
        if (location != null) {
            if (marker == null) {
                int res = context.getResources().getDimensionPixelSize(R.dimen.haf_map_marker_start_marker_diameter);
                // Builds a dummy-typed Location from the point's E6 coordinates, with the icon
                // scaled to the start-marker diameter.
                this.location = new Location("CURRENT_FOOTWALK_SECTION_DUMMY_LOCATION", location.getLongitudeE6(), location.getLatitudeE6());
                this.location.setType(Location.TYP_DUMMY);
                LocationParams markerParams = new LocationParams(this.location, 0, LocationParamsType.NORMAL, GraphicUtils.getScaledBitmapOrNull(context, R.drawable.haf_prod_marker, res));
                marker = mapComponent.addMarker(markerParams);
            } else {
                // Later points only move the marker; the stored location keeps the first
                // coordinates.
                marker.setPosition(location);
            }
        } else if (marker != null) {
            mapComponent.removeMarker(this.location);
            this.location = null;
            marker = null;
        }
    }
}
