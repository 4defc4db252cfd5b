/*
 * Home module pager that lists departures at stations near the device, optionally filtered by
 * product group or by favorites. The constructor sizes the pager from a measured sample page, and
 * loadFragment builds the DeparturesAdapter. That adapter must exist before positions, visibility
 * changes or refreshes arrive. A position fix starts refresh, which empties the adapter's stations
 * and runs a station search with DeparturesLoadCallback as listener. updateLocations puts a
 * station list into the adapter, and updateEmptyText picks the message shown when nothing matches.
 */
package de.talnolor.home.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.google.gson.JsonObject;

import de.talnolor.android.R;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.ui.view.LocationView;
import de.talnolor.ui.view.ProductAndFavoriteFilterBar;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.GeoUtils;
import de.talnolor.utils.LocationUtils;

import talnolor.TalnolorDateTime;
import talnolor.ContentAwareListener;
import talnolor.DeparturesAdapter;
import talnolor.DeparturesLoadCallback;
import talnolor.DeparturesPage;
import talnolor.FragmentLoader;
import talnolor.TalnolorAppConfig;
import talnolor.TalnolorViewHost;
import talnolor.HomeFragment;
import talnolor.LocationRequestService;
import talnolor.LocationRepositoryFactory;
import talnolor.JourneyBase;
import talnolor.HistoryEntry;
import talnolor.LocationProductsAdapter;
import talnolor.LocationRegistry;
import talnolor.LocationViewModel;
import talnolor.ModuleDataSource;
import talnolor.MultiCallbackListener;
import talnolor.ProductSelectionListener;
import talnolor.RefreshableModule;
import talnolor.SearchRequestOptions;
import talnolor.UpdateDeparturesTask;
import androidx.lifecycle.LifecycleOwner;

import java.util.List;
import java.util.Vector;

public class HomeModuleNearbyDeparturesView extends HomeModulePagerView implements PositioningListener, RefreshableModule, FragmentLoader, ContentAwareListener {
    /**
     * These three config values are read once when the class loads; with the defaults the filter
     * bar is hidden and both refresh thresholds are 0.
     */
    public static final boolean showFilter = TalnolorAppConfig.instance.getBoolean("HOME_MODUL_NEARBY_DEPARTURES_SHOW_FILTER", false);
    public static final int locationRefreshDeviation = TalnolorAppConfig.instance.properties.getInt("HOME_MODUL_NEARBY_DEPARTURES_LOCATION_REFRESH_DEVIATION", 0);
    public static final int timeRefreshDelay = TalnolorAppConfig.instance.properties.getInt("HOME_MODUL_NEARBY_DEPARTURES_TIME_REFRESH_DELAY", 0);

    public DeparturesAdapter departuresAdapter;

    public TalnolorViewHost dataProvider;
    public ModuleDataSource productFilter;
    public HomeFragment belongingContainer;

    public ProductAndFavoriteFilterBar filterBar;

    public CharSequence noResultText = "";
    public CharSequence gpsStatusText = "";
    public GeoPositioning currentPositioning;
    public List<Location> locations;

    /**
     * Both flags are volatile, so a write on one thread is seen by the others. forceRefresh makes
     * the first visibility change reload no matter what stations are stored.
     */
    public volatile boolean isPageVisible = true;
    public volatile boolean forceRefresh = true;
    public TalnolorDateTime lastUpdate;
    public TextView errorTextView;

    public HomeModuleNearbyDeparturesView(Context context) {
        super(context, null, 0);
        initViews(R.layout.haf_view_home_module_nearby_departures, de.talnolor.spf.R.id.home_module_nearby_departures_pager, de.talnolor.spf.R.id.home_module_nearby_departures_page_indicator);
        FrameLayout layout = findViewById(de.talnolor.spf.R.id.home_module_nearby_departures_content);
        errorTextView = findViewById(de.talnolor.spf.R.id.home_module_error_text);
        filterBar = findViewById(de.talnolor.spf.R.id.home_module_nearby_departures_filter);

        if (filterBar != null) {
            if (showFilter) {
                filterBar.setAvailableProducts(Integer.MAX_VALUE, de.talnolor.spf.R.array.haf_prodgroups_nearby_departures);
                filterBar.setSelectionChangedListener(new ProductFilterListener(null));
            } else {
                filterBar.setVisibility(GONE);
            }
        }

        if (layout != null) {
            ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
            // The starting height is the filter bar's height when the bar is shown, otherwise 0.
            int height = (filterBar != null && showFilter) ? filterBar.getHeight() : 0;

            // measure a sample departures page to size the pager
            LinearLayout page = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.haf_fragment_location_departures_page, null);
            LocationView locationHead = page.findViewById(de.talnolor.spf.R.id.location_head);
            int headHeight;
            if (locationHead != null) {
                // UNSPECIFIED specs let the header report its natural height without any parent
                // constraint.
                locationHead.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                headHeight = locationHead.getMeasuredHeight();
            } else {
                headHeight = 0;
            }
            // Base page height is one normal divider plus the header; without a header it is only
            // the divider.
            int pageHeight = (int) (context.getResources().getDimension(de.talnolor.R.dimen.haf_divider_height_normal) + headHeight);
            ListView productList = page.findViewById(de.talnolor.spf.R.id.list_location_products);
            if (productList != null) {
                productList.setVisibility(VISIBLE);
                LocationProductsAdapter productsAdapter = new LocationProductsAdapter(context, null);
                // a sample stop with one line gives the height of a row
                Location sample = new Location("");
                sample.addProduct(new JourneyBase(new JsonObject()));
                productsAdapter.setLocation(sample);
                // With no row to measure, the page height stays at divider plus header.
                if (productsAdapter.getCount() > 0) {
                    View row = productsAdapter.getView(0, productList);
                    row.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    int rowCount = DeparturesPage.productRowCount;
                    int rowsHeight = row.getMeasuredHeight() * rowCount + pageHeight;
                    // Example: a 40 px row, productRowCount 3, a 1 px divider and a base of 60
                    // give rowsHeight 40*3+60 = 180 and pageHeight 2*1+180 = 182, since three rows
                    // have two dividers between them.
                    pageHeight = (rowCount - 1) * productList.getDividerHeight() + rowsHeight;
                }
            }
            // Final content height is the filter bar's share plus one page.
            layoutParams.height = height + pageHeight;
            layout.setLayoutParams(layoutParams);
        }
    }

    public class ProductFilterListener implements ProductSelectionListener {

        /**
         * The callback argument is ignored; the listener acts only on the enclosing view's adapter
         * and empty text.
         */
        public ProductFilterListener(DeparturesLoadCallback loadCallback) {
        }

        @Override
        public void onSelectionChanged(int selectedProduct) {
            trackModulePress();
            if (departuresAdapter != null) {
                // The new selection replaces the adapter's selection; updateEmptyText below does
                // nothing while no adapter exists.
                departuresAdapter.selectedProducts = selectedProduct;
                departuresAdapter.applyFilter();
            }

            updateEmptyText();
        }
    }

    @Override
    public void loadFragment(FragmentManager fragmentManager, LifecycleOwner viewOwner) {
        // Initial selection is 0 without a filter bar, -1 when the bar's favorites option is on,
        // and otherwise the bar's product selection; updateEmptyText treats any negative selection
        // as favorites mode.
        departuresAdapter = new DeparturesAdapter(dataProvider, productFilter, belongingContainer, filterBar == null ? 0 : filterBar.favoritesSelected ? -1 : filterBar.getProductSelection(), new MultiCallbackListener(this, 7));
        setPagerAdapter(departuresAdapter);

        // Only favorites mode applies the filter right away.
        if (filterBar != null && filterBar.favoritesSelected)
            departuresAdapter.applyFilter();
    }

    /** The module shows its own search results; updates of the home screen's content leave it alone. */
    @Override
    public void onContentUpdated() {
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        // isPageVisible takes the inverse of the argument. When it becomes true, the adapter
        // reloads if forceRefresh is still set or if updateLocations rejects the stored stations.
        // forceRefresh is cleared after the first such pass.
        isPageVisible = !isVisible;
        if (isPageVisible) {
            if (forceRefresh || !updateLocations(locations)) {
                departuresAdapter.reload();
            }
            forceRefresh = false;
        }
    }

    @Override
    public void refreshIfStale() {
        // Elapsed seconds since the last refresh; starting at timeRefreshDelay makes "never
        // refreshed" count as stale. Example: with a delay of 60 and a refresh 45 s ago, 45 < 60
        // and nothing reloads; from 60 s on the adapter reloads, but only while isPageVisible is
        // true.
        long timeSinceLastUpdate = timeRefreshDelay;
        boolean needsUpdate = false;
        if (lastUpdate != null)
            timeSinceLastUpdate = (new TalnolorDateTime().mutableDateTime.getMillis() - lastUpdate.mutableDateTime.getMillis()) / 1000;

        if (timeSinceLastUpdate >= timeRefreshDelay)
            needsUpdate = true;

        if (needsUpdate && isPageVisible) {
            departuresAdapter.reload();
        }
    }

    @Override
    public void onPositionUpdate(GeoPositioning position, PositioningListener.PositionState positionState, boolean positionUpdateRequested) {
        if (positionState == PositioningListener.PositionState.FOUND) {
            gpsStatusText = "";
            boolean refreshData = false;
            // Data is refreshed on the first fix, or when the new point is at least
            // locationRefreshDeviation away as GeoUtils.distance measures it; with the default of
            // 0 every fix qualifies.
            if (currentPositioning == null || GeoUtils.distance(currentPositioning.getPoint(), position.getPoint()) >= locationRefreshDeviation)
                refreshData = true;
            currentPositioning = position;

            // A requested update refreshes even when the device has barely moved.
            if (positionUpdateRequested || refreshData) {
                refresh();
            }
        } else {
            // Losing the fix clears currentPositioning, so updateLocations rejects stations until
            // a new fix arrives.
            currentPositioning = null;
            // As in the fix case, ordinal 1 selects the GPS-off hint and other states the
            // not-found text.
            int messageRes = positionState.ordinal() != 1 ? de.talnolor.spf.R.string.haf_gps_not_found : de.talnolor.spf.R.string.haf_gps_off_hint;
            gpsStatusText = getContext().getString(messageRes);
            if (isPageVisible) {
                updateEmptyText();
            }
        }
    }

    @Override
    public void hideContent() {
        pager.setAdapter(null);
    }

    private void refresh() {
        lastUpdate = new TalnolorDateTime(); // update time stamp to prevent unnecessary refresh

        // The UI update is posted only while the page is visible; the station search below runs
        // either way.
        if (isPageVisible)
            AppUtils.runOnUiThread(new UpdateDeparturesTask(this, true, false, false, ""));
        noResultText = getContext().getResources().getString(de.talnolor.spf.R.string.haf_home_module_nearby_departures_no_result_matching_filter);
        // Uses the same adapter lock as updateLocations, so the station list is not swapped while
        // pages are being rebuilt.
        synchronized (departuresAdapter) {
            departuresAdapter.locations = new Vector<>();
        }

        SearchRequestOptions requestOptions = new SearchRequestOptions();
        if (currentPositioning != null) {
            // x holds the latitude and y the longitude, so setX receives the longitude and setY
            // the latitude; without a position the request carries no location.
            int x = currentPositioning.getLatitude(), y = currentPositioning.getLongitude();
            Location cur = new Location("current");
            cur.setX(y);
            cur.setY(x);
            cur.setAccuracyInMeters(LocationUtils.getAccuracyInMeters(currentPositioning));
            cur.setType(Location.TYP_CURRENT_POS);
            cur.setWasCurrentPosition(true);
            requestOptions.location = cur;
        }
        requestOptions.flags = 4;
        requestOptions.searchMode = 2;
        LocationRequestService task = new LocationRequestService(LocationRepositoryFactory.createMapRenderer(getContext()), requestOptions);
        // The listener is added before search() so it is in place for that search's results.
        task.getListeners().add(new DeparturesLoadCallback(this));
        task.search();
    }

    public final boolean updateLocations(List<Location> l) {
        // Stations are accepted only with a current position and a non-empty list; otherwise
        // nothing changes and false is returned, which makes onVisibilityChanged reload instead.
        boolean dataValid = currentPositioning != null && l != null && l.size() > 0;
        if (dataValid) {
            DeparturesAdapter adapter = departuresAdapter;
            GeoPositioning positioning = currentPositioning;
            // Under the adapter lock the stations and position are replaced, the pages rebuilt and
            // filtered, and then each page that has both a view model and a location view gets the
            // current point.
            synchronized (adapter) {
                adapter.locations = l;
                adapter.positioning = positioning;
                adapter.rebuildPages();
                adapter.applyFilter();
                for (DeparturesPage page : adapter.pages) {
                    GeoPoint point = positioning != null ? positioning.getPoint() : null;
                    LocationViewModel viewModel = page.viewModel;
                    if (viewModel != null) {
                        LocationView locationView = page.locationView;
                        if (locationView != null) {
                            viewModel.setPoint(point);
                            locationView.setViewModel(viewModel);
                        }
                    }
                }
            }
            updateEmptyText();
        }
        return dataValid;
    }

    public final void updateEmptyText() {
        if (departuresAdapter != null) {
            // GPS status text wins over all other messages, but only outside favorites mode
            // (selection >= 0).
            boolean showGpsStatus = !TextUtils.isEmpty(gpsStatusText) && departuresAdapter.selectedProducts >= 0;
            boolean stationsEmpty = true;
            if (departuresAdapter.selectedProducts >= 0) {
                List<? extends Location> stations = departuresAdapter.locations;
                for (int i = 0; i < stations.size(); i++) {
                    Location curStation = stations.get(i);
                    //make sure that at least one station has an enabled product
                    if (departuresAdapter.selectedProducts == 0 || (departuresAdapter.selectedProducts > 0 && (curStation.getProductMask() & departuresAdapter.selectedProducts) != 0)) {
                        stationsEmpty = false;
                        break;
                    }
                }
            } else {
                List<HistoryEntry<Location>> favs = LocationRegistry.getInstance().getFavorites();
                // In favorites mode only the first registry entry is checked; the list counts as
                // non-empty if that entry is a favorite.
                if (favs.size() > 0 && favs.get(0).isFavorite()) {
                    stationsEmpty = false;
                }
            }
            // Priority is GPS status, then the no-result text (or, in favorites mode, the
            // no-favorites text) when nothing matches, else empty. noResultText stays empty until
            // the first refresh sets it.
            CharSequence message = showGpsStatus ? gpsStatusText : stationsEmpty ? (departuresAdapter.selectedProducts >= 0 ? noResultText : getContext().getString(de.talnolor.spf.R.string.haf_home_module_nearby_departures_no_favorites)) : "";
            // The request flag passed to the UI task is true exactly when no message is shown.
            boolean canCallRequest = TextUtils.isEmpty(message);
            AppUtils.runOnUiThread(new UpdateDeparturesTask(this, false, true, canCallRequest, message));
        }
    }
}
