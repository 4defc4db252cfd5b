/*
 * View model for a location flyout: holds the context and location, builds a header adapter from
 * the LocationFlyoutHeader message mapping, and answers display questions from config flags and
 * location properties. getAdapter returns that header and getSecondAdapter the optional header
 * content. isSpecial and isNotSpecial are complements, both decided by whether this object is a
 * LocationMapFlyout.
 */
package talnolor;

import android.content.Context;
import android.graphics.drawable.Drawable;

import de.talnolor.app.MainConfig;
import de.talnolor.data.Location;
import de.talnolor.utils.LocationResourceProvider;

public class LocationFlyoutViewModel extends BaseLocationViewModel {
    public final ViewListAdapter<Location> header;

    /** The header info of the flyout's content plugin (see FlyoutPlugin.getHeaderContent), or null. */
    public ItemAdapter headerContent;

    public LocationFlyoutViewModel(Context context, Location location) {
        this.context = context;
        this.location = location;
        header = new ViewListAdapter<>(context, MessageMapping.getInstance(context).messageMap.get("LocationFlyoutHeader"), location);
    }

    @Override
    public boolean isFavoriteAvailable() {
        // All four conditions must hold; the config flag defaults to false, so the favorite stays
        // unavailable unless it is enabled.
        return MainConfig.instance.getBoolean("MAP_FLYOUT_FAVORITE", false) && super.isFavoriteAvailable() && !location.isToRefine() && location.isMapSelectable();
    }

    @Override
    public boolean hasProducts() {
        // Only stations count, and a null or empty product list counts as having none.
        return location.getType() == Location.TYP_STATION && location.getProducts() != null && location.getProducts().size() > 0;
    }

    @Override
    public boolean isDirectionHidden() {
        // Hidden unless the config flag is on, a direction reference exists and the location has a
        // point.
        return !MainConfig.instance.getBoolean("LOCATION_DIRECTION_SHOW", false) || directionReference == null || location.getPoint() == null;
    }

    @Override
    public Drawable getMapDrawable2() {
        return new LocationResourceProvider(context, location).getMapDrawable();
    }

    @Override
    public ItemAdapter getAdapter() {
        return header;
    }

    @Override
    public ItemAdapter getSecondAdapter() {
        return headerContent;
    }

    @Override
    public boolean isNotSpecial() {
        return !(this instanceof LocationMapFlyout);
    }

    @Override
    public boolean isSpecial() {
        return (this instanceof LocationMapFlyout);
    }

    @Override
    public boolean isMapSelectable() {
        return true;
    }
}
