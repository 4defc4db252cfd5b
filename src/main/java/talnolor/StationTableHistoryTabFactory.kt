/*
 * Builds the history tabs of the station table request screen from a list of tab keys, each
 * becoming a RouteSection handed to the base factory's setup. It configures the product filter bar
 * from app settings, keeps references to the nearby, location and station fragments it creates,
 * and stores the map view model passed to bindMapModel. setupTabs looks up the filter bar inside
 * the view it is given, so that view must already hold the bar. Keys it does not know add no tab.
 */
package talnolor

import android.os.Bundle
import android.view.View
import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import de.talnolor.app.MainConfig
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.data.Location
import de.talnolor.location.stationtable.view.ProductFilterBar
import de.talnolor.map.screen.MapScreen
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.spf.R
import de.talnolor.ui.view.HistoryTabFactory
import de.talnolor.utils.AppUtils

class StationTableHistoryTabFactory(currentNavigationHost: Fragment) : HistoryTabFactory(currentNavigationHost) {
    /**
     * Null when the given view lacks the filter bar id.
     */
    var productFilterBar: ProductFilterBar? = null
    /**
     * These fragment references are set only when the matching key is in enabledTabKeys and
     * otherwise stay null.
     */
    var nearbyFragment: NearbyStationFragment? = null
    var locationFragment: HistoryListFragment? = null
    var stationFragment: HistoryListFragment? = null

    var mapViewModel: MapViewModel? = null

    /** Sets up the product filter bar of the history in [view], the request screen's view. */
    fun onViewCreated(view: View) {
        productFilterBar = view.findViewById(R.id.check_products_filter)
        productFilterBar?.let { bar ->
            bar.setShowText(TalnolorAppConfig.instance.getBoolean("STATIONTABLE_HISTORY_PRODUCT_FILTER_WITH_TEXT", false))
            // The show-text setting applies either way, but only an enabled bar gets products and
            // listeners; a disabled one is hidden.
            if (!TalnolorAppConfig.instance.getBoolean("STATIONTABLE_HISTORY_PRODUCT_FILTER_ENABLED", false)) {
                bar.visibility = View.GONE
            } else {
                bar.setStretchItems(true)
                bar.setAvailableProducts(-1, R.array.haf_prodgroups_stationtable_request)
                bar.setSelectionChangedListener(ProductFilterLevelListener(this))
                bar.setOnItemClickListener(SmartFilterClickListener.INSTANCE)
            }
        }
    }

    override val mapPickerKey: String
        get() = if (AppUtils.isTabletDevice) "picker" else "picker_station_board"

    override val mapButtonsMask: Int
        get() = MainConfig.instance.settings.getInt("MAP_STATIONTABLE_OVERVIEW_BUTTONS_MASK", 0)

    override fun bindMapModel(mapScreen: MapScreen, mapViewModel: MapViewModel) {
        // Only the view model is kept; the map screen is not used.
        this.mapViewModel = mapViewModel
    }

    fun setupTabs(
        owner: Fragment, productFilterBar: View, productFilterOffset: Int, activity: ComponentActivity,
        tabListenerProvider: TalnolorViewHost, favorites: ModuleDataSource, stateHolder: RequestScreenHost, enabledTabKeys: Array<String>
    ) {
        // Stored on the base class, along with owner as viewModelHolder, before any tab is built.
        this.stateHolder = stateHolder
        onViewCreated(productFilterBar)
        viewModelHolder = owner
        val sections = mutableListOf<RouteSection>()
        // Sections follow the order of enabledTabKeys.
        for (key in enabledTabKeys) {
            when (key) {
                "STATIONTABLE" -> addStationTablesTab(sections, FavoriteClickListener(activity, tabListenerProvider, favorites))
                "NEARBY" -> {
                    // The same key goes into the fragment's arguments and the listener registered
                    // on owner, so results from the nearby tab reach StationResultListener.
                    val requestResultKey = "STATION_REQUEST_KEY"
                    // The nearby search starts from the current position rather than a fixed
                    // place.
                    val location = Location().apply { type = Location.TYP_CURRENT_POS }
                    val fragment = NearbyStationFragment().apply {
                        arguments = Bundle().apply {
                            putString("ARG_LOCATION_KEY", location.getLocationAsString())
                            putString("ARG_REQUEST_KEY", requestResultKey)
                        }
                    }
                    nearbyFragment = fragment
                    FragmentResultManager.register(requestResultKey, owner, StationResultListener(this, 3))
                    sections.add(RouteSection("nearby", R.string.haf_history_title_nearby, R.drawable.haf_ic_nearby, fragment))
                }
                "LOCATION" -> locationFragment = addLocationsTab(sections, LocationHistoryClickListener(stateHolder), false, null)
                "STATION" -> stationFragment = addStationsTab(sections, LocationHistoryClickListener(stateHolder))
                "MAP" -> {
                    // Tablet layouts get no map tab; continue moves on to the next key.
                    if (AppUtils.isTabletLayout) continue
                    // By default the base class adds the map tab; with the expanding-map setting a
                    // TouchPassthroughFragment fills the tab instead.
                    if (!TalnolorAppConfig.instance.getBoolean("STATIONTABLE_REQUEST_EXPANDING_MAP", false)) {
                        super.addMapTab(sections, activity, stateHolder)
                    } else {
                        sections.add(
                            RouteSection(
                                "map", R.string.haf_title_stationlist_map, de.talnolor.android.R.drawable.haf_ic_map,
                                TouchPassthroughFragment()
                            )
                        )
                    }
                }
            }
        }
        // Runs once all sections are collected, handing them and the filter-bar offset to the base
        // class.
        setup(productFilterBar, productFilterOffset, sections)
    }
}
