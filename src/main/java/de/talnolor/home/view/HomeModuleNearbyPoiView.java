/*
 * Shows places near the device's position as pages of a pager on the home screen and opens a
 * tapped place on a map. Position updates arrive in onPositionUpdate, where a FOUND state starts a
 * new LocationRequestService search only when it is forced or when the fix moved at least
 * refreshDeviation from the previous fix. PoiResultListener hands the results on through
 * NearbyPoiUpdater. The field active, set in onVisibilityChanged, decides whether the adapter and
 * the loading state are touched. When the module is shown again, the stored nearbyLocations are
 * rebound with the current position. LocationClickListener picks the map target from the layout
 * and the configuration.
 */
package de.talnolor.home.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.android.R;
import de.talnolor.app.menu.NavigationActionProvider;
import de.talnolor.app.menu.navigationactions.MobilityMap;
import de.talnolor.data.Location;
import de.talnolor.map.screen.MapScreen;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.ui.view.LocationView;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.GeoUtils;
import de.talnolor.utils.LocationUtils;
import de.talnolor.utils.ViewUtils;

import talnolor.ContentAwareListener;
import talnolor.SharedMapHost;
import talnolor.TalnolorAppConfig;
import talnolor.TalnolorDateTime;
import talnolor.TalnolorViewHost;
import talnolor.HostActivity;
import talnolor.LocationRepositoryFactory;
import talnolor.LocationRequestService;
import talnolor.LoadError;
import talnolor.LocationListener;
import talnolor.LocationViewModel;
import talnolor.MapPlannerConfiguration;
import talnolor.NearbyPoiUpdater;
import talnolor.NearbyLocationsAdapter;
import talnolor.ScreenFactory;
import talnolor.SearchRequestOptions;
import talnolor.TaskRunnable;

import java.util.List;

public class HomeModuleNearbyPoiView extends HomeModulePagerView implements PositioningListener, ContentAwareListener {
    /**
     * Minimum distance, in the units GeoUtils.distance returns, between the previous fix and a new
     * one before a search starts without being forced; read once from the config and 100 when
     * unset.
     */
    public static final int refreshDeviation = TalnolorAppConfig.instance.settings.getInt("HOME_MODUL_POIS_NEARBY_LOCATION_REFRESH_DEVIATION", 100);
    /**
     * Latest FOUND fix; null before the first fix or after any other state, which makes the next
     * FOUND update search.
     */
    public GeoPositioning positioning;
    // true while the module is not hidden
    public boolean active = true;
    /**
     * Used only by LocationClickListener, together with the next two fields, to reach maps and
     * screens.
     */
    public HostActivity viewModelOwner;
    public TalnolorViewHost screenNavigator;
    public SharedMapHost mapViewModelProvider;
    public NearbyLocationsAdapter adapter;
    /**
     * Handed to the adapter with the locations when the module becomes visible again.
     */
    public View.OnClickListener itemClickListener;
    /**
     * Read when the module becomes visible; while null, showing the module rebinds nothing.
     */
    public List<Location> nearbyLocations;

    public HomeModuleNearbyPoiView(Context context) {
        super(context, null, 0);
        // initViews must run before setPagerAdapter, because it sets the pager and tab fields;
        // without them setPagerAdapter does nothing.
        initViews(R.layout.haf_view_home_module_nearby_poi, de.talnolor.spf.R.id.home_module_nearbypoi_result_pager, de.talnolor.spf.R.id.home_module_nearbypoi_result_indicator);
        adapter = new NearbyLocationsAdapter();
        setPagerAdapter(adapter);
        setPagerVisible(true);
        // Looks up the content view whose height is set below so that pageSize rows fit.
        View pager = findViewById(de.talnolor.spf.R.id.home_module_takeme_result_content);
        ViewGroup.LayoutParams params = pager.getLayoutParams();

        // A throwaway LocationView with a long-named sample location, built only to measure the
        // height of one row.
        LocationView locationView = new LocationView(getContext());
        Location location = new Location("a location with a very long name that doesn't fit in only a single line i hope", 12000000, 50000000);
        location.setDescription("a location with a very long name that doesn't fit in only a single line i hope");
        locationView.setViewModel(new LocationViewModel(getContext(), location));
        locationView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The width is limited to the display width so that long names wrap, and the height is
        // UNSPECIFIED, so the measured height includes all wrapped lines.
        locationView.measure(View.MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int defaultHeight = locationView.getMeasuredHeight();
        int pageSize = TalnolorAppConfig.instance.settings.getInt("HOME_MODULE_POIS_NEARBY_PAGE_SIZE", 3);
        // Example: a row measuring 120 px with the default page size of 3 gives a height of 360
        // px.
        params.height = defaultHeight * pageSize;
        pager.setLayoutParams(params);
    }

    /** The module shows its own search results; updates of the home screen's content leave it alone. */
    @Override
    public void onContentUpdated() {
    }

    @Override
    public void onVisibilityChanged(boolean isHidden) {
        // The assignment inside the condition stores active = !isHidden and returns when the
        // module is hidden, so a hidden module keeps its data untouched.
        if (!(active = !isHidden)) {
            return;
        }
        // Both a known position and earlier results are needed; otherwise nothing is rebound.
        if (positioning != null && nearbyLocations != null) {
            adapter.setPosition(positioning.getPoint());
            adapter.setLocations(nearbyLocations, itemClickListener);
            resetToFirstPage(true);
        }
    }

    @Override
    public void onPositionUpdate(GeoPositioning geoPositioning, PositioningListener.PositionState positionState, boolean forceSearch) {
        // Any state other than FOUND clears the position and shows the error state.
        if (positionState == PositioningListener.PositionState.FOUND) {
            if (active) {
                // While visible, the adapter's position follows every fix, even when no new search
                // starts.
                adapter.setPosition(geoPositioning.getPoint());
            }

            // Example: with refreshDeviation 100, a fix 60 away from the previous one gives false
            // and starts no search unless forced; a fix 100 or more away starts one.
            boolean isNewPosition =
                    positioning == null || GeoUtils.distance(positioning.getPoint(), geoPositioning.getPoint()) >= refreshDeviation;
            // Updated on every FOUND fix, so the next comparison measures against this fix, not
            // against the last searched one.
            positioning = geoPositioning;

            if (forceSearch || isNewPosition) {
                moduleHandler = new TalnolorDateTime();
                SearchRequestOptions options = new SearchRequestOptions();
                if (positioning != null) {
                    int latitude = positioning.getLatitude();
                    int longitude = positioning.getLongitude();
                    // The search centres on a pseudo location typed as the current position; X
                    // holds the longitude and Y the latitude.
                    Location loc = new Location("current");
                    loc.setX(longitude);
                    loc.setY(latitude);
                    loc.setType(Location.TYP_CURRENT_POS);
                    loc.setWasCurrentPosition(true);
                    loc.setAccuracyInMeters(LocationUtils.getAccuracyInMeters(positioning));
                    options.location = loc;
                    // The default of -1 leaves maxAmount as SearchRequestOptions set it;
                    // maxDistance below works the same way.
                    int tmpMaxAmount = TalnolorAppConfig.instance.settings.getInt("HOME_MODULE_POIS_NEARBY_MAX_AMOUNT", -1);
                    if (tmpMaxAmount != -1) {
                        options.maxAmount = tmpMaxAmount;
                    }

                    int maxDistance = TalnolorAppConfig.instance.settings.getInt("HOME_MODULE_POIS_NEARBY_MAX_DISTANCE", -1);
                    if (maxDistance != -1) {
                        options.maxDistance = maxDistance;
                    }
                    options.searchMode = 4;
                }
                LocationRequestService service = new LocationRequestService(LocationRepositoryFactory.createMapRenderer(getContext()), options);
                // The listener is added before search() is called.
                service.getListeners().add(new PoiResultListener());
                service.search();
                // A hidden module still searches but keeps its views as they are.
                if (active) {
                    showState(true, false);
                }
            }
        } else {
            positioning = null;
            showState(false, true);
        }
    }

    /**
     * Cases: isLoading shows only the progress view; not loading and no error shows only the
     * pager; not loading with an error shows only the error text.
     */
    public final void showState(boolean isLoading, boolean isError) {
        ViewUtils.setVisible(findViewById(de.talnolor.spf.R.id.home_module_progress), isLoading);
        // show result pager only if it is not loading and no error occurred before
        ViewUtils.setVisible(findViewById(de.talnolor.spf.R.id.home_module_nearbypoi_result_pager), !isLoading && !isError);
        ViewUtils.setVisible(findViewById(de.talnolor.spf.R.id.home_module_error_text), !isLoading && isError);
    }

    /**
     * Receives the locations of the nearby search (on the main thread) and hands them to the pager
     * (TaskRunnable type 6); a failed search shows the error state.
     */
    public class PoiResultListener implements LocationListener {
        @Override
        public void onLocations(List<? extends Location> locations) {
            new TaskRunnable(new NearbyPoiUpdater(HomeModuleNearbyPoiView.this), locations, 6).run();
        }

        @Override
        public void onError(LoadError error) {
            showState(false, true);
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onCancel() {
        }
    }

    /**
     * Opens the location stored in the tapped view's tag: on tablets in the shared map, with
     * MAP_PLANNER in a planner screen, otherwise in the mobilitymap screen if that navigation
     * action exists.
     */
    public class LocationClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Clicks on any other view are ignored.
            if (v instanceof LocationView) {
                Location loc = (Location) v.getTag();
                trackModulePress();
                if (AppUtils.isTabletLayout) {
                    // SHOW LOCATION ON MAP
                    MapViewModel mapViewModel = mapViewModelProvider.getMapViewModel();
                    // Without a map view model the press is only tracked.
                    if (mapViewModel != null) {
                        mapViewModel.showLocation(loc, true);
                    }
                } else if (TalnolorAppConfig.instance.getBoolean("MAP_PLANNER", false)) {
                    MapPlannerConfiguration mapPlannerConfiguration = new MapPlannerConfiguration();
                    mapPlannerConfiguration.setLocationToShow(loc);
                    new ScreenFactory.Builder(mapPlannerConfiguration).show(screenNavigator);
                } else {
                    // SHOW LOCATION ON MAP SCREEN AS INTERACTIVE MAP
                    if (NavigationActionProvider.getAction("mobilitymap") != null) {
                        MapScreen mapScreen = MapScreen.createInstance("mobilitymap");
                        // With a null tag the map screen is created but never shown.
                        if (loc != null) {
                            screenNavigator.replaceView(mapScreen, MobilityMap.INSTANCE, 12);
                            MapViewModel mapViewModel = MapViewModel.forScreen(viewModelOwner, mapScreen);
                            mapViewModel.showLocation(loc, true);
                        }
                    }
                }
            }
        }
    }
}
