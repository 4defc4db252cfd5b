package talnolor;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

import de.talnolor.common.R;
import de.talnolor.data.Location;
import de.talnolor.ui.view.FavoriteAndDistanceView;

/**
 * Flyout for a location, drawn with the stop icon and a bold typeface.
 */
public class LocationFlyout extends FlyoutBase {

    public LocationFlyout(Context context, Location location) {
        this.context = context;
        this.location = location;
    }

    @Override
    public View.OnClickListener createClickListener(FavoriteAndDistanceView favView) {
        return new LocationClickListener(this, favView, 10);
    }

    @Override
    public Drawable getIcon() {
        return ContextHelper.Drawables.getDrawable(context, R.drawable.haf_loc_stop);
    }

    @Override
    public Typeface getTypeface() {
        return Typeface.DEFAULT_BOLD;
    }
}
