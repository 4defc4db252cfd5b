/*
 * Builds the tabs of a tabbed history screen and passes them to TabbedViewPagerHelper, which takes
 * its tab style from the HISTORY_TAB_STYLE setting. Each list method wraps one LocationRegistry
 * history source in a HistoryListController and creates a HistoryListFragment from it. It then
 * gives the same click listener to the fragment and to its presenter, if there is one, and appends
 * a RouteSection with a key, title, icon and that fragment to the caller's list. Tab order is
 * therefore the order in which the caller invokes the add methods. The map tab instead hosts a
 * MapScreen whose picked locations are forwarded to stateHolder.
 */
package de.talnolor.ui.view

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelStoreOwner
import de.talnolor.app.MainConfig
import de.talnolor.data.Location
import de.talnolor.map.screen.MapScreen
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.utils.AppUtils
import talnolor.AppConfig
import talnolor.BaseScreen
import talnolor.HistoryListFragment
import talnolor.HistoryListController
import talnolor.ConnectionsHistoryListener
import talnolor.LocationRegistry
import talnolor.ListItemAdapter
import talnolor.AbstractRequestParams
import talnolor.RequestScreenHost
import talnolor.RouteSection
import talnolor.StationSetter
import talnolor.StationSetterListener
import talnolor.StationTableHistoryStore
import talnolor.StationTableSorter
import talnolor.StoredConnectionsListener
import talnolor.TakeMeThereConnectionController
import talnolor.TalnolorViewHost

/**
 * The tab style is read once, when the helper is constructed, so a later change to
 * HISTORY_TAB_STYLE does not restyle an existing instance.
 */
open class HistoryTabFactory(owner: Fragment) :
    TabbedViewPagerHelper(owner, historyTabStyle) {
    /**
     * Receives locations picked on the map tab. bindMapModel copies the current value, so this
     * must be assigned before addMapTab runs, and a later reassignment does not reach a map that
     * is already bound.
     */
    @JvmField
    var stateHolder: RequestScreenHost? = null
    @JvmField
    var viewModelHolder: ViewModelStoreOwner? = null

    open fun addConnectionsTabs(list: MutableList<RouteSection>, viewHost: TalnolorViewHost, showFilter: Boolean, showOverview: Boolean) {
        // Delegates to the companion version, using the fragment's context and a
        // ConnectionsHistoryListener for the view host as the click listener. requireContext
        // throws if the fragment is not attached.
        addConnectionsTab(fragment.requireContext(), list, viewHost, showFilter, showOverview, ConnectionsHistoryListener(viewHost))
    }

    open fun addStoredConnectionsTab(list: MutableList<RouteSection>, activity: ComponentActivity, viewHost: TalnolorViewHost) {
        // The tab is opt-in: when the key is absent the default false applies and nothing is added
        // to the list.
        if (!AppConfig.instance.getBoolean("ENABLE_STORED_CONNECTIONS", false)) return

        val conHisCon = HistoryListController.Builder(LocationRegistry.storedConnections())
        conHisCon.hintResId = de.talnolor.spf.R.string.haf_no_saved_trips
        HistoryListFragment.create(conHisCon.build()).let {
            val listener = StoredConnectionsListener(activity, viewHost)
            it.listener = listener
            // The listener goes to both the fragment and its presenter. The presenter may be null,
            // in which case only the fragment gets it.
            it.presenter?.listener = listener
            list.add(RouteSection("st", de.talnolor.spf.R.string.haf_history_title_conndetails, de.talnolor.android.R.drawable.haf_ic_journey, it))
        }
    }

    open fun addStationsTab(list: MutableList<RouteSection>, listener: ListItemAdapter.OnItemClickListener<Location>): HistoryListFragment {
        val creator = HistoryListController.Builder(LocationRegistry.stationHistory())
        creator.hintResId = de.talnolor.spf.R.string.haf_history_stations_hint

        val frag = HistoryListFragment.create(creator.build())
        frag.listener = listener
        frag.presenter?.listener = listener
        list.add(RouteSection("st", de.talnolor.spf.R.string.haf_history_title_stations, de.talnolor.android.R.drawable.haf_ic_spot, frag))

        // The fragment is returned so the caller keeps a handle on the stations list after it has
        // been added to the tabs.
        return frag
    }

    open fun addLocationsTab(
        list: MutableList<RouteSection>,
        locationListener: ListItemAdapter.OnItemClickListener<Location>,
        showOverview: Boolean,
        clickHandler: Any?
    ): HistoryListFragment {
        val creator = HistoryListController.Builder(LocationRegistry.locationHistory())
        creator.hintResId = de.talnolor.spf.R.string.haf_history_locations_hint
        creator.showOverview = showOverview

        val frag = HistoryListFragment.create(creator.build())
        // The click handler is passed through unchanged and may be null.
        frag.clickHandler = clickHandler
        frag.listener = locationListener
        frag.presenter?.listener = locationListener
        list.add(
            RouteSection(
                "loc", de.talnolor.spf.R.string.haf_history_title_locations,
                de.talnolor.android.R.drawable.haf_ic_spot, frag
            )
        )
        return frag
    }

    /** A tab with the station table request history, whatever STBOARD_SHOW_STBOARD_FAVORITES says. */
    open fun addStationTableHistoryTab(list: MutableList<RouteSection>, listener: ListItemAdapter.OnItemClickListener<AbstractRequestParams>) {
        // Reads getStationTableHistory directly, unlike addStationTablesTab, which first creates
        // the store if it does not exist yet.
        HistoryListFragment.create(HistoryListController.Builder(LocationRegistry.getStationTableHistory()).build()).let {
            it.listener = listener
            it.presenter?.listener = listener
            list.add(RouteSection("str", de.talnolor.spf.R.string.haf_history_title_stationtables, de.talnolor.android.R.drawable.haf_menu_timetable_inactive, it))
        }
    }

    open fun addMapTab(list: MutableList<RouteSection>, activity: ComponentActivity, callbacks: RequestScreenHost) {
        // No map tab is added on tablet layouts.
        if (AppUtils.isTabletLayout) return

        val tag = javaClass.simpleName
        // The fragment tag joins mapPickerKey and the runtime class name, so a subclass that
        // overrides neither still gets a tag distinct from the base class.
        val mapFragment = MapScreen.createInstance(mapPickerKey, mapButtonsMask, true, false, mapPickerKey + tag)
        // The activity must be a FragmentActivity, or the cast throws. The view model is obtained
        // for this map screen and then wired by bindMapModel.
        bindMapModel(mapFragment, MapViewModel.forScreen(activity as FragmentActivity, mapFragment))
        list.add(RouteSection("map", de.talnolor.spf.R.string.haf_title_stationlist_map, de.talnolor.android.R.drawable.haf_ic_map, mapFragment))
    }

    override fun applyBackground(talnolorView: BaseScreen) {
        // Views that pass touches through to the content behind them keep their transparent background
        val view = talnolorView.view
        if (view != null && view.getTag(de.talnolor.spf.R.id.tag_pass_touches_through) == null)
            view.setBackgroundColor(talnolorView.requireContext().getColor(de.talnolor.R.color.haf_background_window))
    }

    open val mapPickerKey: String
        get() = "picker"
    /**
     * Falls back to 0 when MAP_INPUT_OVERVIEW_BUTTONS_MASK is not set.
     */
    open val mapButtonsMask: Int
        get() = MainConfig.instance.settings.getInt("MAP_INPUT_OVERVIEW_BUTTONS_MASK", 0)

    open fun bindMapModel(mapFragment: MapScreen, model: MapViewModel) {
        // The holder is captured here, so later changes to stateHolder are not seen. With a null
        // holder, picked locations are dropped.
        val holder = stateHolder
        model.locationReceiver = StationSetterListener(StationSetter { location, type -> holder?.onLocationSelected(location, type) })
    }

    companion object {
        /**
         * Static so that callers without a factory instance can build the connections tab. Its
         * click handler is a TakeMeThereConnectionController bound to the new fragment itself.
         */
        @JvmStatic
        @JvmName("addConnectionsTab")
        fun addConnectionsTab(context: Context, list: MutableList<RouteSection>, viewHost: TalnolorViewHost, showFilter: Boolean, showOverview: Boolean, listener: ListItemAdapter.OnItemClickListener<AbstractRequestParams>) {
            val conHisCon = HistoryListController.Builder(LocationRegistry.connectionHistory())
            conHisCon.showFilter = showFilter
            conHisCon.hintResId = de.talnolor.spf.R.string.haf_history_connections_hint
            conHisCon.showOverview = showOverview

            HistoryListFragment.create(conHisCon.build()).let {
                it.clickHandler = TakeMeThereConnectionController(context, viewHost, it)
                it.listener = listener
                it.presenter?.listener = listener
                list.add(RouteSection("cr", de.talnolor.spf.R.string.haf_history_title_connections, de.talnolor.android.R.drawable.haf_ic_connection, it))
            }
        }

        @JvmStatic
        fun addStationTablesTab(list: MutableList<RouteSection>, listener: ListItemAdapter.OnItemClickListener<AbstractRequestParams>) {
            // Opt-in like the stored connections tab: without the setting no tab is added.
            if (!AppConfig.instance.getBoolean("STBOARD_SHOW_STBOARD_FAVORITES", false)) return

            // the station table history is created on first use
            if (LocationRegistry.stationTableHistory == null) {
                // Later calls reuse this instance, so the source and sorter are fixed by the first
                // call.
                LocationRegistry.stationTableHistory =
                    StationTableHistoryStore(LocationRegistry.stationTableSource(), StationTableSorter.instance)
            }

            HistoryListFragment.create(HistoryListController.Builder(LocationRegistry.stationTableHistory).build()).let {
                it.listener = listener
                it.presenter?.listener = listener
                list.add(RouteSection("str", de.talnolor.spf.R.string.haf_history_title_stationtables, de.talnolor.android.R.drawable.haf_menu_timetable_inactive, it))
            }
        }

        /**
         * Any value other than ICON or CUSTOM, including a missing setting, gives TEXT.
         */
        private val historyTabStyle
            get() = when (AppConfig.instance.settings.getString("HISTORY_TAB_STYLE", "TEXT")) {
                "ICON" -> TabbedViewPagerHelper.TabStyle.ICON
                "CUSTOM" -> TabbedViewPagerHelper.TabStyle.CUSTOM
                else -> TabbedViewPagerHelper.TabStyle.TEXT
            }
    }
}
