/*
 * View model for a location header row in a station table. The row is shown bold, is not
 * selectable, reports view type 1 and gets a click listener built with code 9. It supplies a
 * message adapter only when the location has messages, and an icon only when the
 * STATION_TABLE_HEADER_SHOW_LOCATION_ICON setting is on.
 */
package talnolor;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

import de.talnolor.app.MainConfig;
import de.talnolor.data.Location;
import de.talnolor.spf.R;
import de.talnolor.ui.view.FavoriteAndDistanceView;
import de.talnolor.utils.LocationResourceProvider;

/**
 * A screen view item for location table headers.
 */

public class LocationTableHeader extends BaseLocationViewModel
{
  public HomeModule.Listener dataListener;

  public LocationTableHeader(Context context, Location location) {

    this.context = context;
    this.location = location;
  }

  @Override
  public View.OnClickListener createClickListener(FavoriteAndDistanceView view) {
    return new LocationClickListener(this, view, 9);
  }

  @Override
  public ItemAdapter getAdapter()
  {
    // A null location or a message count of zero yields no adapter. Otherwise the adapter is built
    // from the mapping entry keyed HomeNearbyDeparturesLocationInfo and filled with the location.
    if (location != null && location.getMessageCount() > 0)
    {
      MessageMapping mapping = MessageMapping.getInstance(context);

      ViewListAdapter adapter =
          new ViewListAdapter<>(
              context,
              mapping.mappings.get("HomeNearbyDeparturesLocationInfo"),
              null);

      adapter.setData( location );

      return adapter;
    }
    return null;
  }

  @Override
  public Typeface getTypeface()
  {
    return Typeface.DEFAULT_BOLD;
  }

  @Override
  public int getViewType()
  {
    return 1;
  }

  @Override
  public Drawable getIcon()
  {
    // The setting defaults to false, so the header shows no icon unless it is configured.
    if (MainConfig.instance.getBoolean("STATION_TABLE_HEADER_SHOW_LOCATION_ICON", false))
    {
      // Precondition: location must be non-null here, because its type is read directly. Type 1
      // uses the fixed stop drawable, and any other type gets its drawable from
      // LocationResourceProvider.
      if (location.getType() == 1)
      {
        return AppResources.getDrawable(context, R.drawable.haf_loc_stop);
      }
      else
      {
        LocationResourceProvider l = new LocationResourceProvider(context, location);
        return l.getDrawable();
      }
    }

    return null;
  }

  @Override
  public boolean isSelectable()
  {
    return false;
  }
}
