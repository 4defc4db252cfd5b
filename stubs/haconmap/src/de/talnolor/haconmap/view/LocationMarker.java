/*
 * Stand-in renderer (stubs/haconmap, compiled with the app): the app's own map renderer is not part of this code base; it draws no map tiles and no plans. Not the renderer.
 */
package de.talnolor.haconmap.view;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.List;

import de.talnolor.data.GeoPoint;
import de.talnolor.haconmap.component.HaconMapComponent;
import de.talnolor.maps.LocationParams;
import de.talnolor.maps.NearbyJourneyParams;
import de.talnolor.utils.GraphicUtils;
import talnolor.AbstractMapMarker;

/**
 * Stand-in renderer: the marker of a location. The same location added again brings extra params;
 * the marker shows the icon of the params with the highest icon priority.
 */
public class LocationMarker extends AbstractMapMarker {

    public final LocationParams params;
    public List<LocationParams> extraParams;

    public LocationMarker(LocationParams params, Bitmap icon, HaconMapComponent component) {
        super(icon, component, new GeoPoint(params.getLocation()), params.getTitle(), true);
        this.params = params;
        this.zIndex = params.getZIndex();
    }

    @Override
    public NearbyJourneyParams getJourneyParams() {
        return null;
    }

    @Override
    public LocationParams getLocationParams() {
        return params;
    }

    /**
     * Shows the icon of the params with the highest icon priority; the first added wins a tie.
     */
    public synchronized void refresh(Context context) {
        LocationParams shown = params;
        if (extraParams != null) {
            for (LocationParams extra : extraParams) {
                if (extra.getIconPriority() > shown.getIconPriority()) {
                    shown = extra;
                }
            }
        }
        Bitmap bitmap = shown.getBitmap();
        if (bitmap == null && shown.getResource() != 0) {
            bitmap = GraphicUtils.getBitmapOrNull(context, shown.getResource());
        }
        if (bitmap != null) {
            setIcon(bitmap);
        }
    }

    public synchronized void removeExtraParams(Context context, LocationParams removed) {
        if (extraParams != null && extraParams.remove(removed)) {
            refresh(context);
        }
    }
}
