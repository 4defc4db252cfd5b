/*
 * Builds a map flyout for one location: a header with a LocationView and loading indicator, and a
 * footer of action buttons. The constructor inflates both views and passes the location on;
 * populateFlyout later creates the view model, asks for the last known position and decides which
 * footer buttons to show. A button is shown only when the app config allows the related call, its
 * bit in flags is set and the location is map-selectable. All shown buttons share one
 * FlyoutClickListener, and the footer is hidden when none is visible.
 */
package talnolor;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import de.talnolor.app.MainConfig;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Location;
import de.talnolor.map.screen.MapScreen;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.maps.component.MapComponent;
import de.talnolor.ui.view.FavoriteAndDistanceView;
import de.talnolor.ui.view.LocationView;
import de.talnolor.utils.SimpleCurrentPositionResolver;
import de.talnolor.utils.ViewUtils;

/**
 * A flyout containing information about a location + some actions.
 *
 */
public class LocationFlyout extends BaseFlyout {
    
    public LocationView locationView;
    public LocationFlyoutViewModel viewModel;
    
    public View headerView;
    public View footerView;

	/**
	 * Shared by every footer button that gets shown; built with null as its sixth argument.
	 */
	public final FlyoutClickListener clickListener;

	/**
	 * Bit set of footer actions read by populateFlyout: 1 for the start button, 2 for destination,
	 * 4 for the station board.
	 */
	public final int flags;

    public LocationFlyout(ComponentActivity activity, TalnolorViewHost talnolorViewHost, Location location, MapScreen mapScreen, MapViewModel mapViewModel, MapComponent mapComponent, int flags) {
        super(activity, location, mapViewModel);

        this.clickListener = new FlyoutClickListener(activity,
                talnolorViewHost,
                mapScreen,
                mapComponent,
				mapViewModel,
                null,
                location);

        this.flags = flags;
        
        // Inflated with no parent, so the header gets its layout params from whichever container
        // adds it later.
        headerView = LayoutInflater.from(getContext()).inflate(de.talnolor.android.map.R.layout.haf_simple_location_flyout_header, null, false);
        locationView = headerView.findViewById(de.talnolor.android.map.R.id.view_map_flyout_simple_header);
        // loadingView is an inherited field, taken here from the header layout.
        loadingView = headerView.findViewById(de.talnolor.android.map.R.id.progress_location_loading);
        
        footerView = View.inflate(getContext(), de.talnolor.android.map.R.layout.haf_flyout_mobilitymap_location_footer, null);
        
        setLocation(location);
    }

    @Override
    public TalnolorDataTypes.FlyoutType getFlyoutType() {
        return TalnolorDataTypes.FlyoutType.LOCATION;
    }
    
    @Override
    public View getFooterView(){
        return footerView;
    }
    
    @Override
    public View getHeaderView(){
        return headerView;
    }
    
    /**
     * No content view and no fragment: the flyout is only header and footer, in line with
     * isExpandable returning false.
     */
    @Override
    public View createContentView(ViewGroup container) {
        return null;
    }
    
    @Override
    public Fragment getFragment() {
        return null;
    }

    @Override
    public String getTitle() {
        return getLocation().getTypeAsNameString();
    }
    
    @Override
    public boolean isExpandable() {
        return false;
    }
    
    @Override
    public void populateFlyout() {
        Location location = getLocation();

        // A fresh view model is made on each populate call and replaces the previous one in the
        // LocationView.
        viewModel = new LocationFlyoutViewModel(getContext(), location);
        locationView.setViewModel(viewModel);
        
		SimpleCurrentPositionResolver simpleCurrentPositionResolver = new SimpleCurrentPositionResolver(getContext());
		// The last-position result is handed to CallbackDispatcher2 with kind 11 on this flyout.
		simpleCurrentPositionResolver.getLastPosition(new CallbackDispatcher2(this, 11));
		
		boolean shouldShowTrip = !MainConfig.instance.isTripSearchPreventCall();
        // Example: flags 3 on a map-selectable location with trip search allowed shows both start
        // and destination buttons; the station board also needs bit 4.
        boolean includeCurrentPosition = (shouldShowTrip && hasFlag(flags, 1) && location.isMapSelectable());
        boolean includeTargetPosition  = (shouldShowTrip && hasFlag(flags, 2) && location.isMapSelectable());

		boolean shouldShowStboard = !MainConfig.instance.isStationTablePreventCall();
        // The station board further needs either a station-type location or multi-station tables
        // enabled in the config.
        boolean includeStationBoard = (shouldShowStboard && hasFlag(flags, 4)
                && (location.getType() == Location.TYP_STATION || MainConfig.instance.isMultiStationTableEnabled())
                && location.isMapSelectable());

		// Collects whether any button ended up visible; |= does not short-circuit, so all three
		// buttons are processed.
		boolean actionsVisible = false;
        
        actionsVisible |= applyButtonVisibility(de.talnolor.android.map.R.id.button_map_flyout_mobilitymap_stboard, includeStationBoard);
        actionsVisible |= applyButtonVisibility(de.talnolor.android.map.R.id.button_map_flyout_mobilitymap_as_destination, includeTargetPosition);
        actionsVisible |= applyButtonVisibility(de.talnolor.android.map.R.id.button_map_flyout_mobilitymap_as_start, includeCurrentPosition);

        // Reachability and live map filter buttons are always hidden in this flyout.
        ViewUtils.setVisible(footerView.findViewById(de.talnolor.android.map.R.id.button_map_flyout_mobilitymap_reachability), false);
        
        ViewUtils.setVisible(footerView.findViewById(de.talnolor.android.map.R.id.button_map_flyout_mobilitymap_livemap_filter), false);
        
        // If nothing is visible, no need to show the footer
        if(!actionsVisible) {
            footerView.setVisibility(View.GONE);
        }
    }

    
	/**
	 * True only when every bit of flag is set in flags; with flag 0 it is always true.
	 */
	public final boolean hasFlag(int flags, int flag) {
    	return (flags & flag) == flag;
    }
    
    /**
     * Returns the button's real visibility after the change, not the condition, and false when the
     * layout has no such button.
     */
    public final boolean applyButtonVisibility(int id, boolean condition){
        View button = footerView.findViewById(id);
        
        // No such button in our layout, so we return early.
        if(button == null){
            return false;
        }
        
        if(condition){
            // The listener is attached only when the button is shown; a hidden button keeps
            // whatever listener it had.
            button.setOnClickListener(clickListener);
        }

        ViewUtils.setVisible(button, condition);
        return button.getVisibility() == View.VISIBLE;
    }

    /**
     * Flyout for a location, drawn with the stop icon and a bold typeface.
     * (From LocationFlyout.2.java, which held this class under the name LocationFlyout.)
     */
    public static class LocationHeader extends BaseLocationViewModel {

        public LocationHeader(Context context, Location location) {
            this.context = context;
            this.location = location;
        }

        @Override
        public View.OnClickListener createClickListener(FavoriteAndDistanceView favView) {
            // Clicks go to LocationClickListener with kind 10, bound to this header and the given
            // favorite view.
            return new LocationClickListener(this, favView, 10);
        }

        @Override
        public Drawable getIcon() {
            return ContextCompat.getDrawable(context, de.talnolor.common.R.drawable.haf_loc_stop);
        }

        @Override
        public Typeface getTypeface() {
            return Typeface.DEFAULT_BOLD;
        }
    }
}
