package talnolor;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.ui.view.FavoriteAndDistanceView;
import de.talnolor.utils.LocationResourceProvider;

/**
 * The content of a location row or flyout (a LocationView): title, subtitle, icon, products,
 * favourite and distance, and up to three message lists. Subclasses set {@link #context} and
 * {@link #location} and override what they show differently.
 */
public abstract class BaseLocationViewModel {

    public Context context;
    public Location location;
    /**
     * The point the direction to the location is shown from, null for none.
     */
    public GeoPoint directionReference;
    /**
     * The point the distance to the location is measured from (the current position), null while
     * none is known.
     */
    public GeoPoint target;

    public GeoPoint getPoint() {
        return target;
    }

    public void setPoint(GeoPoint point) {
        this.target = point;
    }

    public GeoPoint getCurrentPosition() {
        return target;
    }

    public void setCurrentPosition(GeoPoint currentPosition) {
        this.target = currentPosition;
    }

    public Location getLocation() {
        return location;
    }

    /**
     * The object a click on the row hands on: the location.
     */
    public Location getDataObject() {
        return location;
    }

    public CharSequence getTitle() {
        return location != null ? location.getName() : null;
    }

    public int getTitleMaxLines() {
        return 2;
    }

    public Typeface getTitleTypeface() {
        return getTypeface();
    }

    public Typeface getTypeface() {
        return Typeface.DEFAULT;
    }

    public CharSequence getSubtitle() {
        return null;
    }

    public Drawable getIcon() {
        return location != null ? new LocationResourceProvider(context, location).getDrawable() : null;
    }

    public Drawable getMapDrawable2() {
        return null;
    }

    public int getPriority() {
        return 0;
    }

    public int getSortOrder() {
        return 0;
    }

    public int getViewType() {
        return 0;
    }

    public boolean isHighlighted() {
        return false;
    }

    public boolean isEnabled() {
        return true;
    }

    public boolean isSelectable() {
        return true;
    }

    public boolean isFocusable() {
        return isSelectable();
    }

    public boolean isClickable() {
        return isSelectable();
    }

    public boolean isDismissable() {
        return false;
    }

    public boolean isSpecial() {
        return false;
    }

    public boolean isNotSpecial() {
        return !isSpecial();
    }

    public boolean isMapSelectable() {
        return false;
    }

    public boolean hasProducts() {
        return false;
    }

    public boolean showProducts() {
        return hasProducts();
    }

    public boolean isFavoriteAvailable() {
        return location != null;
    }

    public boolean showFavorite() {
        return isFavoriteAvailable();
    }

    public boolean canShowDetails() {
        return location != null;
    }

    /**
     * Whether the details are shown; null leaves the view as it is.
     */
    public Boolean showDetails() {
        return canShowDetails();
    }

    public boolean showDistance() {
        return true;
    }

    public boolean isDirectionHidden() {
        return true;
    }

    public boolean showExtra() {
        return false;
    }

    public int getExtraBackground() {
        return 0;
    }

    public boolean showArrow() {
        return false;
    }

    public View.OnClickListener createClickListener(FavoriteAndDistanceView view) {
        return null;
    }

    public View.OnClickListener getFavoriteClickListener(FavoriteAndDistanceView view) {
        return createClickListener(view);
    }

    public ItemAdapter getAdapter() {
        return null;
    }

    public ItemAdapter getFirstAdapter() {
        return getAdapter();
    }

    public ItemAdapter getSecondAdapter() {
        return null;
    }

    public ItemAdapter getThirdAdapter() {
        return null;
    }
}
