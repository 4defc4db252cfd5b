/*
 * Row model for one location in a list. setLocation derives bold and highlighted from the location
 * type. The overrides combine those flags, the public fields set by callers and app configuration
 * to decide typeface, details, products and distance.
 */
package talnolor;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import de.talnolor.data.Location;

public class LocationListItem extends BaseLocationViewModel {
    public boolean bold;
    public boolean highlighted;
    public boolean keepToRefine;
    public int priority;
    public Drawable icon;
    public CharSequence subtitle;
    /** Set by the suggestion list: whether the row is a selected suggestion, its second line and its divider colour resource. */
    public boolean selected;
    public CharSequence secondary;
    public int dividerColor;

    public LocationListItem(Context context, Location location) {
        this.context = context;
        setLocation(location);
    }

    @Override
    public int getPriority() {
        return this.priority;
    }

    @Override
    public Typeface getTypeface() {
        return this.bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT;
    }

    @Override
    public CharSequence getSubtitle() {
        return this.subtitle;
    }

    public void setLocation(Location location) {
        this.location = location;
        int type = location.getType();
        // Six types are bold. Highlighted covers the same set except TYP_CURRENT_POS, so a
        // current-position row is bold but not highlighted.
        this.bold = type == Location.TYP_CURRENT_POS || type == Location.TYP_SEARCH_NEARBY || type == Location.TYP_POI_NEARBY || type == Location.TYP_SEARCH_TRIP || type == Location.TYP_SEARCH_MAP || type == Location.TYP_DUMMY_CAMERA;
        this.highlighted = type == Location.TYP_SEARCH_NEARBY || type == Location.TYP_POI_NEARBY || type == Location.TYP_SEARCH_TRIP || type == Location.TYP_SEARCH_MAP || type == Location.TYP_DUMMY_CAMERA;
    }

    @Override
    public Drawable getIcon() {
        return this.icon;
    }

    @Override
    public int getSortOrder() {
        // Every item returns the same value, Integer.MAX_VALUE.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isHighlighted() {
        return this.highlighted;
    }

    @Override
    public boolean canShowDetails() {
        // Details need the base class to allow them, a non-bold type, and either keepToRefine set
        // or a location that does not need refining.
        return super.canShowDetails() && !this.bold && (this.keepToRefine || !this.location.isToRefine());
    }

    @Override
    public boolean showProducts() {
        // Products show only for stations with a non-empty product list. They never show when
        // STATION_LIST_HIDE_PRODUCTS is true, and that setting defaults to false.
        return !TalnolorAppConfig.instance.getBoolean("STATION_LIST_HIDE_PRODUCTS", false) && this.location.getType() == Location.TYP_STATION && this.location.getProducts() != null && this.location.getProducts().size() > 0;
    }

    @Override
    public boolean showDistance() {
        // Besides the base check, distance is limited to stations, POIs and addresses and needs a
        // non-null target.
        return super.showDistance() && (this.location.getType() == Location.TYP_STATION || this.location.getType() == Location.TYP_POI || this.location.getType() == Location.TYP_ADRESSE) && this.target != null;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
