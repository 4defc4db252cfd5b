/*
 * Shows a location's station board as a fragment with one tab per requested table mode, plus a
 * head view, an options overlay, a product filter and, on phones when configured, an embedded live
 * map. onAttach builds the tab list and the mode-to-index map from the ARG_TABS screen parameters
 * and registers the menu actions. onCreateView then wires the pager, views and view-model
 * observers, so onAttach must run first. The selected tab and the view model's mode are kept in
 * step in both directions through stationTableIndex. lastTabIndex carries the pager position
 * across view recreation.
 */
package de.talnolor.location

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import de.talnolor.app.MainConfig
import de.talnolor.app.screennavigation.ScreenNavigation
import de.talnolor.data.Location
import de.talnolor.location.stationtable.StationTableOverviewOptions
import de.talnolor.location.stationtable.view.ProductFilterBar
import de.talnolor.map.screen.MapScreen
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.spf.R
import de.talnolor.trm.TrmLocationType
import de.talnolor.ui.view.JourneyDirectionView
import de.talnolor.ui.view.LocationView
import de.talnolor.ui.view.OptionDescriptionView
import de.talnolor.ui.view.TabbedViewPagerHelper
import de.talnolor.utils.AppUtils
import de.talnolor.utils.StringUtils
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.DeferredCallback
import de.talnolor.utils.awaitDeferred
import de.talnolor.maps.data.MapData
import de.talnolor.utils.isItTrue
import de.talnolor.utils.livedata.BindingUtils
import talnolor.TalnolorAppConfig
import talnolor.StationTableParams
import talnolor.ChangeDispatcher
import talnolor.CallbackDispatcher2
import talnolor.DispatchRunnable
import talnolor.EditTextBinding
import talnolor.FragmentContainerProvider
import talnolor.LocationInfoFragment
import talnolor.LocationPointObserver
import talnolor.LocationScreenObserver
import talnolor.MenuAction
import talnolor.MiscUtils2
import talnolor.ModuleChangeObserver
import talnolor.OptionDescriptionBinding
import talnolor.ProductSelectionListener
import talnolor.RouteSection
import talnolor.ScreenParams
import talnolor.SharedMapHost
import talnolor.StationTableOptionsListener
import talnolor.StationTableResultScreen
import talnolor.TableMode
import talnolor.TrmScreenType
import talnolor.LocationDetailsViewModel
import talnolor.LocationMapHost

import java.util.ArrayList
import java.util.Hashtable

open class LocationScreen : EditTextBinding(), LocationMapHost {

    /**
     * Created in onAttach; the other methods read it, so none of them may run before attach.
     */
    lateinit var viewModel: LocationDetailsViewModel
    /**
     * Built in onAttach in the order of screenParams.modes; a tab's position in this list is its
     * pager index.
     */
    private lateinit var tabs: List<RouteSection>
    /**
     * Maps each created mode to its tab position. For example, modes [DEPARTURE, INFO] give
     * DEPARTURE→0 and INFO→1; modes that add no tab have no entry.
     */
    private val stationTableIndex: MutableMap<TableMode, Int> = Hashtable()
    /**
     * -1 means no tab has been chosen yet, so onAttach takes the default mode's index.
     * onDestroyView stores the pager position here so a recreated view reopens the same tab.
     */
    private var lastTabIndex = -1
    private var tabHelper: TabbedViewPagerHelper? = null
    @JvmField var optionsMenuItem: MenuAction? = null
    @JvmField var stationTableOptions: StationTableOverviewOptions? = null
    @JvmField var productFilterBar: ProductFilterBar? = null
    private var location: Location? = null
    private var mapScreen: MapScreen? = null
    private var mapViewModel: MapViewModel? = null
    private var overviewContainer : View? = null

    /**
     * True only when the setting equals "OVERLAY" exactly; a null result compares false.
     */
    val productFilterOverlay = "OVERLAY" == TalnolorAppConfig.config.settings
        .getString("STATION_TABLE_PRODUCT_FILTER_TYPE", null)

    /**
     * Registered on the embedded map screen's lifecycle in onCreateView. It adds the location on
     * each start, and on destroy it removes the location and then unregisters itself.
     */
    private val lifecycleObserver = object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            if (event == Lifecycle.Event.ON_START) {
                // mapViewModel is assigned in the same onCreateView block that registers this
                // observer, before the map screen can start.
                location?.let { loc ->
                    // When the location's map data is there, the map shows it.
                    mapViewModel!!.addToMapAsync(loc).awaitDeferred(
                        DeferredCallback { data -> (data as MapData?)?.let { mapViewModel?.zoom(it, false) } },
                        viewLifecycleOwner
                    )
                }
            }

            // Unregistering here keeps the observer from staying on a destroyed lifecycle.
            if (event == Lifecycle.Event.ON_DESTROY) {
                location?.let {
                    mapViewModel?.removeLocation(it)
                }
                source.lifecycle.removeObserver(this)
            }
        }
    }

    /**
     * Clears the bound map's entries for viewModel.start from both the map and the location list.
     * It then shows that location and starts loading its map data.
     */
    override fun onMapViewModelBound(viewModel: MapViewModel?): Boolean {
        val oldLocation = this.viewModel.start
        viewModel?.removeFromMap(oldLocation)
        viewModel?.removeLocation(oldLocation)
        location = this.viewModel.start
        viewModel?.showLocation(location, true)
        location?.let { viewModel?.addToMapAsync(it) }

        return true
    }

    /**
     * Repeats the removal steps of onMapViewModelBound, so unbinding leaves the bound map without
     * the start location.
     */
    override fun onMapViewModelUnbound(viewModel: MapViewModel?) {
        val oldLocation = this.viewModel.start
        viewModel?.removeFromMap(oldLocation)
        viewModel?.removeLocation(oldLocation)
    }

    override fun getNavigationTarget(): FragmentContainerProvider {
        // ARGS_TRM_NAME must be present and name a TrmScreenType constant; otherwise this throws.
        return FragmentContainerProvider(
            TrmScreenType.valueOf(requireArguments().getString("ARGS_TRM_NAME")!!),
            TrmLocationType.DEPARTURE,
            viewModel.start
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // This must come before the tab loop, since createStationTableFragment reads start, the
        // countdown values and offlineOnly from the view model.
        viewModel = LocationDetailsViewModel.createFromScreen(requireActivity(), this)

        val screenParams = requireArguments().getParcelable<ScreenParams>("ARG_TABS")
        // The capacity equals the number of modes, the most tabs the loop below can add.
        val tabs = ArrayList<RouteSection>(TableMode.values().size)
        val requestParams = viewModel.requestParams
        // When feeder/fetcher display is on and a departure stop is set, the departure and arrival
        // tabs get the fetcher and feeder titles instead.
        val isExtendedTableNavigation =
            MainConfig.instance.shouldShowFeederAndFetcher() && requestParams.departureStop != null
        // ARG_TABS must be present. Each listed mode adds a tab, and a mode listed twice adds two
        // tabs while its index points at the later one.
        screenParams!!.modes.forEach { mode ->
            when (mode) {
                TableMode.DEPARTURE -> {
                    val fragment = createStationTableFragment(requestParams, true)
                    tabs.apply {
                        val titleResource = if (isExtendedTableNavigation) {
                            R.string.haf_title_stationtable_fetcher
                        } else {
                            R.string.haf_title_stationtable_dep
                        }
                        // The index is recorded before add, so it equals the position the new tab
                        // takes.
                        stationTableIndex[TableMode.DEPARTURE] = size
                        add(RouteSection("DEPARTURE", titleResource, fragment))
                    }
                }
                TableMode.ARRIVAL -> {
                    val fragment = createStationTableFragment(requestParams, false)
                    tabs.apply {
                        val titleResource = if (isExtendedTableNavigation) {
                            R.string.haf_title_stationtable_feeder
                        } else {
                            R.string.haf_title_stationtable_arr
                        }
                        stationTableIndex[TableMode.ARRIVAL] = size
                        add(RouteSection("ARRIVAL", titleResource, fragment))
                    }
                }
                TableMode.INFO -> {
                    // The info tab receives this screen's own arguments bundle.
                    val arguments = arguments
                    val locationInfoFragment = LocationInfoFragment()
                    locationInfoFragment.arguments = arguments
                    tabs.apply {
                        stationTableIndex[TableMode.INFO] = size
                        add(RouteSection("INFO", R.string.haf_title_station_info, locationInfoFragment))
                    }
                }
                else -> {
                    // Unsupported Mode
                }
            }
        }

        this.tabs = tabs
        val defaultTab = screenParams.defaultMode
        if (lastTabIndex < 0) {
            // Only a value still at -1 is replaced. This throws if the default mode produced no
            // tab.
            lastTabIndex = stationTableIndex[defaultTab]!!
        }

        setHasOptionsMenu(true)
        // Once attached, the view model shows the mode of the tab opened first.
        runWhenAttached(Runnable {
            stationTableIndex.entries.firstOrNull { it.value == lastTabIndex }?.let { viewModel.modeSource.value = it.key }
        })

        // showFilterOptions is fixed once from config, so every instance has the options item or
        // none does.
        if (showFilterOptions) {
            optionsMenuItem = addSimpleMenuAction(
                R.string.haf_options,
                de.talnolor.android.R.drawable.haf_action_stationtable_filter,
                MenuAction.PRIORITY_HIGHEST,
                // Opens or closes the options overlay.
                Runnable {
                    // This does nothing until onCreateView has found the overlay.
                    stationTableOptions?.let {
                        it.expanded = !it.expanded
                        it.refresh()
                    }
                }
            )
        }

        // Both actions start hidden and are then handed to the collapsed and expanded observers
        // below.
        var map = addSimpleMenuAction(
            R.string.haf_show_map,
            R.drawable.haf_action_map,
            MenuAction.PRIORITY_HIGH,
            // "Show map": the product filter is switched on, which shows the map (see DispatchRunnable 9).
            Runnable { viewModel.filterSource.value = true }
        ).setVisible(false)
        var list = addSimpleMenuAction(
            R.string.haf_show_list,
            de.talnolor.android.R.drawable.haf_action_connection,
            MenuAction.PRIORITY_HIGH,
            DispatchRunnable(this, 9)
        ).setVisible(false)
        // These observers use the fragment as owner, not viewLifecycleOwner, because no view
        // exists yet in onAttach. They stay registered until the fragment is destroyed.
        viewModel.collapsed.observe(this, ChangeDispatcher(map, 5))
        viewModel.expanded.observe(this, ModuleChangeObserver(list, 4))
        // While the map is shown, the list is hidden.
        viewModel.productFilter.observe(this) { showMap -> ViewUtils.setVisible(overviewContainer, showMap != true) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Uses tabs and lastTabIndex, which onAttach has already set.
        val containerView = inflater.inflate(de.talnolor.android.R.layout.haf_screen_location_overview, container, false)
        overviewContainer = containerView .findViewById(R.id.location_overview_container)
        val tabHelper = TabbedViewPagerHelper(this@LocationScreen)
        this.tabHelper = tabHelper
        tabHelper.scrollable = true
        // The tabs are set up before lastTabIndex is selected, so the index refers to an existing
        // page.
        tabHelper.setup(containerView, R.id.tabHost_view_stationtable, tabs)
        tabHelper.smoothScroll = false
        tabHelper.selectTab(lastTabIndex)
        // The selected tab sets the mode of the view model.
        tabHelper.observeSelection(this@LocationScreen.viewLifecycleOwner) { index ->
            stationTableIndex.entries.firstOrNull { it.value == index }?.let { viewModel.modeSource.value = it.key }
        }
        // A shared map (tablets) follows the screen's new content.
        (requireActivity() as? SharedMapHost)?.update()

        // With one tab, setTitle gets tabs[0].count. Otherwise the divider above the product items
        // is shown and the generic result title is used.
        if (tabs.size == 1) {
            setTitle(tabs[0].count)
        } else {
            ViewUtils.setVisible(containerView.findViewById(R.id.divider_top_of_product_subitems), true)
            setTitle(R.string.haf_title_stationtable_result)
        }

        // The embedded map is created at most once per fragment, since mapScreen stays set across
        // view recreation; tablet layouts never create it.
        if (TalnolorAppConfig.config.getBoolean(
                "STATIONTABLE_LIVEMAP_COMMAND",
                false
            ) && !AppUtils.isTabletLayout && mapScreen == null
        ) {
            mapScreen = MapScreen.createInstance("livemapdepstation").also { newMapScreen ->
                newMapScreen.lifecycle.addObserver(lifecycleObserver)
                val start = viewModel.start
                location = start
                // An empty icon name is replaced by "default" on the start location itself, before
                // the location reaches the map.
                if (TextUtils.isEmpty(start.getIconName())) {
                    start.setIconName("default")
                }
                mapViewModel = MapViewModel.forScreen(requireActivity(), newMapScreen)
                    .also { mapViewModel ->
                        MiscUtils2.postToUiThreadNow(mapViewModel.selectedLocation, start)
                    }
            }
        }

        // The overlay setup below runs only when the layout contains the overlay.
        stationTableOptions = containerView.findViewById(R.id.opts_overlay)
        stationTableOptions?.let {
            viewModel.countdownMode.observe(viewLifecycleOwner, LocationScreenObserver(this, 1))
            viewModel.countdownEnabled.observe(viewLifecycleOwner, ChangeDispatcher(this, 6))
            it.setCallback(StationTableOptionsListener(this))
            it.setCountdownVisibility(
                MainConfig.instance.getBoolean("STATIONTABLE_COUNTDOWN_SWITCH", true)
            )
            it.setGroupVisibilty(
                MainConfig.instance.getBoolean("GROUPED_DEPARTURES", false)
            )
            it.setVisibilityCallback(CallbackDispatcher2(this, 7))
        }

        // Clicks on the head go to HeadClickListener, which selects or opens the info view.
        containerView.findViewById<LocationView>(R.id.root_location_head).let { headView ->
            headView.setOnClickListener(HeadClickListener())

            BindingUtils.bindVisibleOrGone(headView, this, viewModel.showMap)
            viewModel.stationBoardState.observe(viewLifecycleOwner) { state -> headView.setViewModel(state) }
            viewModel.currentPosition.observe(
                viewLifecycleOwner,
                LocationPointObserver(headView)
            )
            // The tab of the mode is selected.
            viewModel.mode.observe(viewLifecycleOwner) { mode ->
                stationTableIndex[mode]?.let { tabHelper.selectTab(it) }
            }
        }

        // The description view is optional in the layout; its visibility is bound to
        // optionDefault.
        containerView.findViewById<OptionDescriptionView>(R.id.options_description)?.let { v ->
            BindingUtils.bindVisibleOrGone(v, this, viewModel.optionDefault)
            viewModel.optionDescription.observe(
                viewLifecycleOwner,
                OptionDescriptionBinding(v, 0)
            )
        }

        productFilterBar = containerView.findViewById(R.id.check_products_filter)
        val divider = containerView.findViewById<View>(R.id.divider_top_of_product_subitems)

        val showProductFilter = viewModel.showProductFilter

        productFilterBar?.run {
            BindingUtils.bindVisibleOrGone(this@run, this@LocationScreen, showProductFilter)
        }

        // With a single tab, the divider follows showProductFilter. With several tabs it was
        // already made visible above and is not bound.
        if (tabs.size == 1)
            divider?.run {
                BindingUtils.bindVisibleOrGone(this, this@LocationScreen, showProductFilter)
            }

        productFilterBar!!.setStretchItems(true)

        // The filter offers the groups of the products shown.
        viewModel.displayCount.observe(viewLifecycleOwner) { products ->
            productFilterBar?.setAvailableProducts(products, viewModel.productGroupsArrayRes)
        }

        viewModel.count.observe(
            viewLifecycleOwner,
            LocationScreenObserver(this@LocationScreen, 0)
        )

        // The overlay's own product filter is shown only in OVERLAY mode.
        stationTableOptions!!.setProductFilterVisibilty(productFilterOverlay)
        // The current selection is set before the listener is attached, so this initial value
        // cannot reach countSource through the new listener.
        viewModel.count.value?.let { productFilterBar!!.setSelectedProducts(it) }
        // The bar and the overlay both write to countSource, so a change in either one updates the
        // same selection.
        productFilterBar!!.setSelectionChangedListener(ProductSelectionListener { viewModel.countSource.value = it })
        stationTableOptions!!.setOnSelectionChangedListener(ProductSelectionListener { viewModel.countSource.value = it })

        // The journey head is optional in the layout; it is shown only when the view model has a
        // journey, though setJourney is called either way.
        containerView.findViewById<JourneyDirectionView>(R.id.journey_details_head)?.let { v ->
            viewModel.journey.let {
                ViewUtils.setVisible(v, it != null)
                v.setJourney(it, false)
            }

            val context = requireContext()
            // Joins the non-empty arrival and departure texts into one string. With neither text,
            // the pass-through text is used; with no stop, depArrTimes is null.
            val depArrTimes = viewModel.requestParams.stop?.let { stop ->
                val depArrInfoText = StringBuilder()
                val arr = StringUtils.getStopTime(context, stop.arrivalTime, false)
                val dep = StringUtils.getStopTime(context, stop.departureTime, false)

                if (arr.isNotEmpty()) {
                    depArrInfoText.append(
                        context.getString(de.talnolor.android.stationtable.R.string.haf_stationtable_journey_arr_time, arr)
                    )
                }

                if (dep.isNotEmpty()) {
                    // The separator is added only when an arrival part comes before.
                    if (depArrInfoText.isNotEmpty()) {
                        depArrInfoText.append(", ")
                    }

                    depArrInfoText.append(
                        context.getString(
                            de.talnolor.android.stationtable.R.string.haf_stationtable_journey_dep_time,
                            dep
                        )
                    )
                }

                if (depArrInfoText.isEmpty()) {
                    depArrInfoText.append(
                        context.getString(de.talnolor.android.stationtable.R.string.haf_stationtable_journey_pass_through)
                    )
                }

                depArrInfoText.toString()
            }

            v.setDepArrTimes(depArrTimes)
        }

        return containerView
    }

    override fun onDestroyView() {
        // The listeners are cleared before the view goes away, so the old views no longer write to
        // countSource.
        if (view != null) {
            stationTableOptions?.setOnSelectionChangedListener(null)
            productFilterBar?.setSelectionChangedListener(null)
        }

        super.onDestroyView()
        // This needs onCreateView to have run. A missing pager gives -1, which makes onAttach pick
        // the default tab again.
        lastTabIndex = tabHelper!!.viewPager?.currentItem ?: -1
    }

    /**
     * Each tab fragment takes the start, date, countdown flags and offline flag as they are at
     * creation. Later changes to those view-model values do not reach these arguments.
     */
    private fun createStationTableFragment(
        requestParams: StationTableParams, departures: Boolean
    ): StationTableResultScreen {
        val fragment = StationTableResultScreen()
        fragment.arguments = StationTableResultScreen.createArguments(
            departures,
            viewModel.start, requestParams.date,
            viewModel.countdownEnabled.value.isItTrue(),
            viewModel.countdownMode.value.isItTrue(),
            viewModel.offlineOnly
        )
        // the tab fragment shares this screen's view model scope
        fragment.requireArguments().putString(
            "ScopedViewModels.scopeName",
            requireArguments().getString("ScopedViewModels.scopeName")
        )
        return fragment
    }

    /**
     * A head click selects the info tab when this screen has one. Otherwise it pushes a new
     * INFO-mode result screen built from the same request params and offline flag.
     */
    inner class HeadClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            val tabIndex = stationTableIndex[TableMode.INFO]
            if (tabIndex != null) {
                tabHelper!!.selectTab(tabIndex)
            } else {
                val startNewScreen = MiscUtils2.createResultScreen(
                    ScreenParams(null, TableMode.INFO),
                    viewModel.requestParams, viewModel.offlineOnly
                )
                (getNavigation() as ScreenNavigation?)!!.openScreen(startNewScreen, ScreenNavigation.FLAG_PUSH)
            }
        }
    }

    companion object {
        /**
         * Evaluated once for the class. It is true if grouped departures are on, if the countdown
         * switch is on (default true), or if the product filter type is "OVERLAY".
         */
        @JvmField
        val showFilterOptions = (MainConfig.instance.getBoolean(
            "GROUPED_DEPARTURES",
            false
        )
                || MainConfig.instance.getBoolean("STATIONTABLE_COUNTDOWN_SWITCH", true)
                || ("OVERLAY"
                == MainConfig.instance.settings
            .getString("STATION_TABLE_PRODUCT_FILTER_TYPE", null)))
    }
}
