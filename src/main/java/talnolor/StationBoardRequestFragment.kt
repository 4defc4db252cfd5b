/*
 * Runs the station board request screen. It inflates a layout picked from config flags and screen
 * height, wires the station field, the nearby/current-position buttons, the options controls and
 * the search button, and binds them to a StationBoardViewModel created in onAttach. The shared
 * DepartureRequest in selectionState holds the request: the date/time controller, the location
 * presenter and the request callback all read or write it. Picked locations come back as fragment
 * results keyed by request key and go to the presenter. A search runs a RequestRunnable on a new
 * thread, whose RequestCallback shows the result screen and records history. Lifecycle order
 * matters: viewModel is set in onAttach and presenter in onCreate, and onCreateView uses both.
 */
package talnolor

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.LiveData
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.app.menu.navigationactions.CombinedConnectionDeparture
import de.talnolor.app.menu.navigationactions.StationTable
import de.talnolor.app.permission.LocationPermissionChecker
import de.talnolor.app.screennavigation.ScreenNavigation
import de.talnolor.data.Location
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.positioning.LocationServiceFactory
import de.talnolor.shortcuts.ShortcutType
import de.talnolor.tracking.Webbug
import de.talnolor.ui.view.ComplexButton
import de.talnolor.ui.view.OnlineOfflineSearchButton
import de.talnolor.ui.view.OptionDescriptionView
import de.talnolor.utils.AppUtils
import de.talnolor.utils.CurrentPositionResolver
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.GraphicUtils
import de.talnolor.utils.JsonParcel
import de.talnolor.utils.TrackingUtils
import de.talnolor.utils.UiUtils
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.livedata.BindingUtils
import de.talnolor.utils.options.RequestOptionsUtils
import java.lang.ref.WeakReference

/**
 * Because retainInstance is set in onAttach, this instance and its cached rootView survive
 * configuration changes, so onCreateView can reuse the views it built the first time.
 */
open class StationBoardRequestFragment :
    UngatableAttachedMapFragment() {
    // Main components
    var modeSwitch: TripSearchController? = null
    /**
     * Built on the first onCreateView only. When it is already set, the view tree is reused and
     * only detached from its previous parent.
     */
    var rootView: ViewGroup? = null
    var nearbyLocationsButton: ImageButton? = null
    var currentPositionButton: ImageButton? = null
    var stationInput: TextView? = null
    var nowButton: TextView? = null
    var optionsToggleView: TextView? = null
    /**
     * In the direction-only and toggle variants, optionsButton and optionsToggleView point at the
     * same inflated view. In the icon variant only optionsButton is set, and in the plain variant
     * only optionsToggleView.
     */
    var optionsButton: Button? = null
    var optionsComplexButton: ComplexButton? = null
    var searchButton: OnlineOfflineSearchButton? = null
    var optionDescriptionView: OptionDescriptionView? = null
    var historyTabs: StationTableHistoryTabFactory? = null

    /**
     * Created once in the expanding-map path and kept across view recreations. backPressCallback
     * collapses its map.
     */
    var mapHolder: MapHolder? = null

    lateinit var viewModel: StationBoardViewModel
    /**
     * Serialized into the options screen's arguments by openOptions.
     */
    val vmScope: RequestParamsDataSource.Scope2 = RequestParamsDataSource.Scope2.CurrentGlobalRequest

    lateinit var locationPermissionChecker: LocationPermissionChecker

    // Additional members
    val selectionState: DepartureRequest = DepartureRequest
    /**
     * Defaults to true. It selects the compact request layout and applies the compact theme
     * overlay before that layout is inflated.
     */
    val useCompactStyle: Boolean = TalnolorAppConfig.instance.getBoolean("REQUEST_COMPACT_STYLE", true)
    /**
     * Always false on tablet layouts, whatever the config flag says.
     */
    val isExpandingMap: Boolean = !AppUtils.isTabletLayout && TalnolorAppConfig.instance.getBoolean("STATIONTABLE_REQUEST_EXPANDING_MAP", false)

    /**
     * Prevents duplicate tab-tracking events. It is cleared in onStop, so the same tab is reported
     * again after the screen comes back.
     */
    var lastTrackedTab: String? = null

    /**
     * If set, it is cancelled in onStop.
     */
    var currentPositionResolver: CurrentPositionResolver? = null

    /**
     * The location added to and highlighted on the map between attachToMap and detachFromMap.
     */
    var selectedLocation: Location? = null

    /**
     * Created disabled. The expandedEvent observer enables it only while the map is expanded, so
     * Back collapses the map instead of leaving the screen.
     */
    val backPressCallback = object : BackPressCallback(false) {

        override fun handleBack() {
            mapHolder?.let { it.viewModel.setMapExpanded(false) }
        }
    }

    override fun attachToMap(viewModel: MapViewModel): Boolean {
        // With no selected location, nothing is attached and false is returned. Coordinates (0, 0)
        // are treated as having no position.
        val location = selectionState.get().location ?: return false
        if (location.x == 0 && location.y == 0) {
            return false
        }
        // The previous selection is unhighlighted before it is replaced, so only the current
        // location stays highlighted.
        viewModel.unhighlightLocation(selectedLocation)
        selectedLocation = location
        viewModel.addLocation(location)
        // Any separately picked location is removed from the map so it does not sit alongside the
        // selected one.
        viewModel.pickedLocation.value?.let {
            viewModel.removeLocation(it.location)
        }
        viewModel.highlightLocation(selectedLocation)
        if (TalnolorAppConfig.instance.getBoolean("STATIONTABLE_REQUEST_EXPANDING_MAP", false)) {
            viewModel.setExpandingMapEnabled(true)
        }
        // The zoom is animated and happens only when the location yields a geo point.
        selectedLocation!!.getGeoPoint()?.let {
            viewModel.zoomTo(ZoomPositionBuilder().setIsAnimated(true).setBoundsValue(it))
        }
        return true
    }

    override fun detachFromMap(viewModel: MapViewModel) {
        // Undoes attachToMap. Clearing selectedLocation means the next attach starts with no
        // previous selection to unhighlight.
        viewModel.unhighlightLocation(selectedLocation)
        if (TalnolorAppConfig.instance.getBoolean("STATIONTABLE_REQUEST_EXPANDING_MAP", false)) {
            viewModel.setExpandingMapEnabled(false)
        }
        viewModel.removeLocation(selectedLocation)
        selectedLocation = null
    }

    override fun getNavigationTarget(): FragmentContainerProvider {
        return FragmentContainerProvider(TrmScreenType.DEPARTURE_REQUEST)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A new view model is built on every attach from the current selection state value, with
        // resources from the attaching context.
        viewModel = StationBoardViewModel(selectionState.value, StationBoardResourceProvider(context))

        // All three request keys go to the same handler, which branches on the key. The direction
        // key also changes the default result id.
        with (FragmentResultManager) {
            register("stationBoardLocation", this@StationBoardRequestFragment) { requestKey, result ->
                onFragmentResult(requestKey, result)
            }
            register("stationBoardDirection", this@StationBoardRequestFragment) { requestKey, result ->
                onFragmentResult(requestKey, result)
            }
            register("StationTableLocationProxyNearbyLocation", this@StationBoardRequestFragment) { requestKey, result ->
                onFragmentResult(requestKey, result)
            }
        }
        locationPermissionChecker = LocationPermissionChecker(requireContext())
        // Keeps the fragment across configuration changes, which is what makes the rootView cache
        // in onCreateView work.
        retainInstance = true

        // Bound to this fragment's lifecycle. It stays inactive until the map is expanded.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressCallback)

        // Adds the clear-input menu action, on by default.
        if (TalnolorAppConfig.instance.getBoolean("STATIONTABLE_REQUEST_RESET_INPUT", true)) {
            addSimpleMenuAction(de.talnolor.spf.R.string.haf_action_clear_input, MenuAction.PRIORITY_HIGH,
                    // The station board's inputs are its station and direction; it has no via, so both
                    // variants start a new request (ActionRunnable2 kind 5).
                    if (TalnolorAppConfig.instance.getBoolean("RESET_INPUT_COMPLETE", true)) ActionRunnable2(this@StationBoardRequestFragment, 5)
                    else ActionRunnable2(this@StationBoardRequestFragment, 5)
                )
                .setShowAsActionIfRoom(false)
        }

        // The options menu item appears only when options are enabled and are not already shown
        // inline on the screen.
        if (!TalnolorAppConfig.instance.isStationTableRequestOptionsDisabled && !TalnolorAppConfig.instance.getBoolean("REQUEST_OPTIONS_IN_SCREEN", false)) {
            addSimpleMenuAction(de.talnolor.spf.R.string.haf_options, de.talnolor.spf.R.drawable.haf_action_settings, MenuAction.PRIORITY_HIGHEST, Runnable { openOptions() })
        }

        setTitle(de.talnolor.spf.R.string.haf_nav_title_timetable)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter reads and writes the request through these lambdas, so location edits land
        // in the same selectionState the search uses.
        presenter = StationTableLocationHandler(this,
                viewNavigator,
                { selectionState.get() },
                { params -> selectionState.set(params) }
            )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // First creation only. A retained view skips straight to the bindings below.
        if (rootView == null) {
            val layoutRes: Int
            // The expanding-map layout wins. Otherwise a screen shorter than the threshold
            // dimension gets the scrolling root; for example, heightPixels 1200 against a 1400 px
            // threshold selects haf_root_layout_scrolling.
            if (isExpandingMap) {
                layoutRes = de.talnolor.android.R.layout.haf_screen_stationtable_request_root_expanding_map
            } else {
                val resources = requireContext().resources
                // choose the scrolling layout when the available height is below the threshold
                val scrolling =
                    resources.displayMetrics.heightPixels < resources.getDimensionPixelSize(de.talnolor.spf.R.dimen.haf_station_table_request_scrolling_height_threshold)
                layoutRes =
                    if (scrolling) de.talnolor.android.R.layout.haf_root_layout_scrolling else de.talnolor.android.R.layout.haf_root_layout_non_scrolling
            }
            rootView = inflater.inflate(layoutRes, container, false) as ViewGroup?

            val requestScreenContainer=rootView!!.findViewById<ViewGroup>(de.talnolor.spf.R.id.request_screen_container)
            val requiredLayout :Int
            if(useCompactStyle) {
                // applyStyle with force true overrides matching attributes in the context's theme.
                // It must happen before the compact layout is inflated for its attributes to take
                // effect.
                requireContext().theme.applyStyle(de.talnolor.android.R.style.HaConTheme_CompactStyle, true)
                requiredLayout=de.talnolor.android.R.layout.haf_screen_stationtable_request_compact
            }
            else {
                requiredLayout=de.talnolor.android.R.layout.haf_screen_stationtable_request // inflate the screen specific layout
            }
            (inflater.inflate(requiredLayout, requestScreenContainer,true))

            stationInput = rootView!!.findViewById(de.talnolor.spf.R.id.input_station)
            nearbyLocationsButton = rootView!!.findViewById(de.talnolor.spf.R.id.button_nearby_locations)
            GraphicUtils.invalidateVectorCache(nearbyLocationsButton)
            currentPositionButton = rootView!!.findViewById(de.talnolor.spf.R.id.button_current_position)
            GraphicUtils.invalidateVectorCache(currentPositionButton)
            // Exactly one of the two position buttons is made visible: current position when the
            // multi-station table is enabled, nearby locations otherwise.
            if (TalnolorAppConfig.instance.isMultiStationTableEnabled) {
                currentPositionButton?.visibility = View.VISIBLE
            } else {
                nearbyLocationsButton?.visibility = View.VISIBLE
            }
            nowButton = rootView!!.findViewById(de.talnolor.spf.R.id.button_now)
            optionsComplexButton = rootView!!.findViewById(de.talnolor.spf.R.id.button_options_complex)
            val optionsComplexDivider: View? =
                rootView!!.findViewById(de.talnolor.spf.R.id.divider_options_complex)
            val optionsButtonStub = rootView!!.findViewById<ViewStub>(de.talnolor.spf.R.id.button_options)
            // Some layouts have no options stub. In that case every options variant below is
            // skipped and both references stay null.
            if (optionsButtonStub != null) {
                // This screen can contain button OR toggle, which one?
                if (TalnolorAppConfig.instance.isAnabOptDirectionOnly) {
                    // Direction-only mode uses the toggle layout relabelled with the direction
                    // title.
                    optionsButtonStub.layoutResource = de.talnolor.android.R.layout.haf_view_togglebutton_options
                    optionsButton = optionsButtonStub.inflate().findViewById(de.talnolor.spf.R.id.button_options)
                    optionsToggleView = optionsButton
                    optionsButton!!.setText(de.talnolor.spf.R.string.haf_title_stationlist_direction)
                } else if (TalnolorAppConfig.instance
                        .getBoolean("REQUEST_OPTION_BUTTON_AS_ICON", true)
                ) {
                    // Icon variant: the inflated root itself is the Button.
                    optionsButtonStub.layoutResource = de.talnolor.android.R.layout.haf_view_imagebutton_options
                    optionsButton = optionsButtonStub.inflate() as Button?
                } else if (TalnolorAppConfig.instance
                        .getBoolean("REQUEST_OPTION_BUTTON_AS_TOGGLE", true)
                ) {
                    optionsButtonStub.layoutResource = de.talnolor.android.R.layout.haf_view_togglebutton_options
                    optionsButton = optionsButtonStub.inflate().findViewById(de.talnolor.spf.R.id.button_options)
                    optionsToggleView = optionsButton
                } else {
                    // Fallback: a plain or compact text button becomes the toggle view, and
                    // optionsButton stays null.
                    optionsButtonStub.layoutResource =
                        if (useCompactStyle) de.talnolor.android.R.layout.haf_view_button_options_compact else de.talnolor.android.R.layout.haf_view_button_options
                    optionsToggleView = optionsButtonStub.inflate() as TextView
                }
            }
            searchButton = rootView!!.findViewById(de.talnolor.spf.R.id.button_search)
            optionDescriptionView = rootView!!.findViewById(de.talnolor.spf.R.id.options_description)

            // maybe we have to hide the options description
            if (optionDescriptionView != null &&
                (
                        !TalnolorAppConfig.instance.isRequestShowOptionDescription
                                || TalnolorAppConfig.instance
                            .isStationTableRequestOptionsDisabled
                        )
            ) {
                    optionDescriptionView!!.setVisibility(View.GONE)
            }
            // When option reset is enabled, the description's reset button is hidden unless the
            // app runs in direction-only mode.
            if (TalnolorAppConfig.instance.isRequestOptionsResetEnabled) {
                if (!TalnolorAppConfig.instance.isAnabOptDirectionOnly) {
                    optionDescriptionView?.setResetButtonVisibility(View.GONE)
                }
            }
            // Complex-button mode shows the complex button and its divider and hides every other
            // options control, including the description.
            if (TalnolorAppConfig.instance
                    .getBoolean("REQUEST_OPTION_BUTTON_AS_COMPLEX", false)
                && !TalnolorAppConfig.instance.isStationTableRequestOptionsDisabled
            ) {
                optionsComplexDivider?.setVisibility(View.VISIBLE)
                optionsComplexButton?.visibility = View.VISIBLE
                optionsToggleView?.setVisibility(View.GONE)
                optionsButton?.setVisibility(View.GONE)
                optionDescriptionView?.setVisibility(View.GONE)
            } else {
                // The toggle is shown only when options are enabled and configured to appear
                // inline on the screen.
                if (optionsToggleView != null) {
                    if (TalnolorAppConfig.instance
                            .isStationTableRequestOptionsDisabled || !TalnolorAppConfig.instance
                            .getBoolean("REQUEST_OPTIONS_IN_SCREEN", false)
                    ) {
                        optionsToggleView?.setVisibility(View.GONE)
                    } else {
                        optionsToggleView?.setVisibility(View.VISIBLE)
                    }
                } else if (optionsButton != null && TalnolorAppConfig.instance.isStationTableRequestOptionsDisabled
                ) {
                    optionsButton?.setVisibility(View.GONE)
                }
            }

            val deptarrToggleSpacer: View? = rootView!!.findViewById(de.talnolor.R.id.spacer)
            // The spacer is visible exactly when station table options are disabled.
            ViewUtils.setVisible(deptarrToggleSpacer, TalnolorAppConfig.instance.isStationTableRequestOptionsDisabled)

            // The search button always starts an online request (forceOffline false) with no start
            // stack entry.
            searchButton!!.setOnSearchListener(
                Runnable {
                    startRequest(false, null)
                })
            stationInput?.setOnClickListener(View.OnClickListener {
                presenter?.editLocation()
            })
            nearbyLocationsButton?.setOnClickListener(
                View.OnClickListener {

                    presenter!!.requestNearbyLocations()
                })
            currentPositionButton?.setOnClickListener(
                View.OnClickListener {
                    presenter?.requestCurrentPosition()
                })
            nowButton?.setOnClickListener(
                View.OnClickListener {
                    // Hands a null request time to the date/time controller.
                    modeSwitch?.setRequest(null)
                })
            val tickListener: View.OnClickListener = View.OnClickListener {
                openOptions()
            }
            optionsButton?.setOnClickListener(tickListener)
            optionsToggleView?.setOnClickListener(tickListener)
            optionsComplexButton?.setOnClickListener(tickListener)
            if (optionDescriptionView != null) {
                optionDescriptionView!!.setOnClickListener(tickListener)
                // Tapping reset and swiping the description both clear the options through the
                // view model.
                optionDescriptionView!!.setResetClickListener {
                    viewModel.resetOptions()
                }
                optionDescriptionView!!.setOnSwipeListener(object :
                    OptionDescriptionView.OnSwipeListener {
                    override fun onSwipe() {
                        viewModel.resetOptions()
                    }
                })
            }
            val builder = TripSearchController.Builder(requireContext())
            builder.fragment = this
            // selectionState serves as both the request time (proxy) and the direction
            // (preferences) of the date/time button.
            builder.proxy = object : TripSearchProxy {
                override fun getRequest(): TalnolorDateTime? = selectionState.getDateTime()

                override fun setRequest(request: TalnolorDateTime?) {
                    // Writes the chosen time into the shared request, passing true as the second
                    // argument.
                    selectionState.modify { setRequestTime(request, true) }
                }
            }
            builder.preferences = object : PreferenceSource {
                // true means departure mode.
                override fun get(): Boolean = selectionState.isDeparture()

                override fun set(value: Boolean) = selectionState.setDeparture(value)
            }
            val controller = builder.build()

            // Throws when neither departure nor arrival is enabled. The controller is already
            // built at this point, but modeSwitch is only assigned if the check passes.
            val prefs = TalnolorAppConfig.instance
            val hasDeparture = prefs.isRequestModeEnabled("DEPARTURE")
            val hasArrival = prefs.isRequestModeEnabled("ARRIVAL")
            if (!hasDeparture && !hasArrival) {
                throw IllegalArgumentException("At least departure or arrival must be enabled")
            }
            modeSwitch = controller
        } else {
            // A view can have only one parent, so the retained view is detached from the old
            // container before it is returned again.
            if (rootView!!.getParent() != null) {
                (rootView!!.getParent() as ViewGroup).removeView(rootView)
            }
        }
        // Runs on every onCreateView. After a ViewStub is inflated it leaves the hierarchy, so a
        // reused rootView finds no stub and skips the inflation.
        if (TalnolorAppConfig.instance.getBoolean("REQUEST_WITH_FAVORITES", false)) {
            val tabStub: ViewStub? = rootView!!.findViewById(de.talnolor.spf.R.id.viewstub_history)
            if (tabStub != null) {
                val tabs: View = tabStub.inflate().findViewById(de.talnolor.spf.R.id.tabhost_history)
                // Marks the tab host with true under the expanding-map tag key.
                tabs.setTag(de.talnolor.spf.R.id.tag_expanding_map_trans_part, true)
            }

            historyTabs = StationTableHistoryTabFactory(
                this
            )
            // tab keys from the arguments take precedence over the configured ones
            val tabKeys = arguments?.getStringArray("ARG_TABS_KEYS")
                ?: TalnolorAppConfig.instance.getStringArray("STATIONTABLE_HISTORY_TABS", "")

            // presenter!! relies on onCreate having run before onCreateView.
            historyTabs?.setupTabs(this, rootView!!, de.talnolor.spf.R.id.tabhost_history, requireActivity(), viewNavigator, this, presenter!!, tabKeys)
            // Each tab selection is tracked while the view lifecycle is active. trackTab drops
            // repeats.
            historyTabs?.addOnTabSelectedListener(viewLifecycleOwner) { tab -> tab?.let { trackTab(it) } }
        }
        // The map is set up only in expanding-map mode and only if the layout contains
        // container_map.
        if (isExpandingMap && rootView != null && rootView!!.findViewById<View?>(de.talnolor.spf.R.id.container_map) != null) {
            val mapContainer = rootView!!.findViewById<View>(de.talnolor.spf.R.id.request_screen_container)
            val mapHelper = MapAttachHelper(
                    this, mapContainer,
                    requireActivity(), 1
            )
            // The holder and its helper wiring are created once and reused after later view
            // recreations. Tablet devices use the "picker" key.
            if (mapHolder == null) {
                mapHolder = mapHelper.createMapHolder(if(AppUtils.isTabletDevice)"picker" else "picker_station_board")
                mapHelper.attachViewModel(mapHolder!!.viewModel)
                mapHelper.attachMapControls(mapHolder!!.viewModel)
                mapHelper.attachLocationLayer(mapHolder!!.viewModel)
            }
            mapHolder!!.viewModel.setExpandingMapEnabled(isExpandingMap)
            // expandedEvent is a consumable event: a null from consume() is ignored, and otherwise
            // the back callback follows the expanded state.
            mapHolder!!.viewModel.expandedEvent.observe(viewLifecycleOwner, { value ->
                val item = value.consume() ?: return@observe
                backPressCallback.isEnabled = item
            })
            // The map fragment is placed into container_map again each time the view is created.
            with(childFragmentManager.beginTransaction()) {
                setReorderingAllowed(true)
                replace(de.talnolor.spf.R.id.container_map, mapHolder!!.fragment)
                commit()
            }
        }
        // The hint changes when the multi-station table is enabled.
        stationInput!!.setHint(if (TalnolorAppConfig.instance.isMultiStationTableEnabled) de.talnolor.spf.R.string.haf_hint_station_multi_departure else de.talnolor.spf.R.string.haf_hint_station)
        stationInput!!.isSelected = true
        // These bindings run on every onCreateView, for both fresh and reused views.
        stationInput?.let { BindingUtils.bindText(it, this, viewModel.stationName as LiveData<String>) }
        stationInput?.let { BindingUtils.bindFocussed(it, this, viewModel.stationInputFocused) }
        nearbyLocationsButton?.let { BindingUtils.bindFocussed(it, this, viewModel.nearbyButtonFocused) }
        stationInput?.let { BindingUtils.bindContentDescription(it, this, viewModel.stationContentDescription as LiveData<String>) }
        nowButton?.let { BindingUtils.bindVisibleOrGone(it, this, viewModel.nowButtonVisible) }

        // The description is bound only outside complex-button mode, and only when descriptions
        // are shown or direction-only mode is on.
        if (optionDescriptionView != null &&
            !TalnolorAppConfig.instance.getBoolean("REQUEST_OPTION_BUTTON_AS_COMPLEX", false)
            && (TalnolorAppConfig.instance.isRequestShowOptionDescription || TalnolorAppConfig.instance.isAnabOptDirectionOnly)) {
                optionDescriptionView?.let { BindingUtils.bindVisibleOrGone(it, this, viewModel.optionsDescriptionVisible) }
            viewModel.optionsDescription.observe(viewLifecycleOwner,
                { value ->
                    optionDescriptionView!!.setDescription(value)
                })
        }
        // In complex-button mode the same description text becomes the complex button's caption.
        if (TalnolorAppConfig.instance
                .getBoolean("REQUEST_OPTION_BUTTON_AS_COMPLEX", false) && optionsComplexButton != null
        ) {
            viewModel.optionsDescription.observe(viewLifecycleOwner) { value ->
                optionsComplexButton!!.setCaptionText(value)
            }
        }

        // The enabled state of the options button follows the view model, except in complex-button
        // mode.
        if (!TalnolorAppConfig.instance
                .getBoolean("REQUEST_OPTION_BUTTON_AS_COMPLEX", false) && optionsButton != null
        ) {
            viewModel.optionsButtonEnabled.observe(viewLifecycleOwner) { value: Boolean ->
                optionsButton!!.isEnabled = value
            }
        }
        return rootView
    }

    override fun onResume() {
        super.onResume()
        // Reports the screen view on every resume.
        Webbug.trackScreen(requireActivity(), "stationboard-main")
        refreshMode()
        // lastTrackedTab is cleared in onStop, so the active tab is reported again after the
        // screen has been stopped.
        if (historyTabs != null) {
            val activeTab = historyTabs!!.selectedTab.value
            if (activeTab != null) {
                trackTab(activeTab)
            }
        }
        // Re-enables the position buttons. WeakResultListener also re-enables its view when a
        // result arrives.
        nearbyLocationsButton?.isEnabled = true
        currentPositionButton?.isEnabled = true

        val args = arguments
        // The start-search flag is removed before the request runs, so later resumes do not start
        // the search again. The combined stack entry is used only when ARG_USE_COMBINED_STACK is
        // set.
        if (args != null && args.getBoolean("ARG_STATION_TABLE_START_SEARCH", false)) {
            args.remove("ARG_STATION_TABLE_START_SEARCH")
            startRequest(args.getBoolean("ARG_STATION_TABLE_OFFLINE", false), if (args.getBoolean("ARG_USE_COMBINED_STACK", false)) CombinedConnectionDeparture else null)
        }
    }

    override fun onStart() {
        super.onStart()
        // When the selection is the current position, a fresh location fix is requested each time
        // the fragment starts.
        if (selectionState.get().location?.type == Location.TYP_CURRENT_POS) {
            LocationServiceFactory.getLocationService(requireContext()).also { service ->
                service.requestLocation(de.talnolor.positioning.request.LocationRequestFactory.create())
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Cancels any position lookup still pending.
        lastTrackedTab = null
        currentPositionResolver?.cancel()
    }

    fun onFragmentResult(requestKey: String, result: Bundle) {
        // Cancelled picks change no data: the nearby key restores focus on the nearby button, and
        // the location key refreshes the shared map and clears focus.
        if (result.getBoolean("LocationSearch.Canceled")) {
            when (requestKey) {
                "StationTableLocationProxyNearbyLocation" -> {
                    viewModel.nearbyButtonFocused.postValue(true)
                }
                "stationBoardLocation" -> {
                    (requireActivity() as? SharedMapHost)?.update()
                    viewModel.clearFocus()
                }
            }
            return
        }
        // When no id is supplied, the direction key defaults to 700 and every other key to 600.
        // For example, a stationBoardLocation result without an id reaches the presenter as 600.
        val resultId = result.getInt("LocationSearch.ResultId",
            if ("stationBoardDirection" == requestKey) 700 else 600
        )
        presenter?.onLocationResult(
            Location.createLocation(result.getString("LocationSearch.ResultLocation")),
            resultId
        )

        // A main-location result refreshes the shared map host, while every other key only clears
        // focus.
        if ("stationBoardLocation" == requestKey) {
            (requireActivity() as? SharedMapHost)?.update()
        } else {
            viewModel.clearFocus()
        }
    }

    /**
     * Acts only on tablet layouts, where the map view model comes from the activity.
     */
    fun clearMapSelection() {
        if (!AppUtils.isTabletLayout) {
            return
        }
        (requireActivity() as? SharedMapHost)?.getMapViewModel()?.also { model ->
            model.unhighlightLocation(selectedLocation)
            model.highlightLocation(null)
        }
    }

    /**
     * Builds the options screen arguments: the serialized view model scope, a UI-group payload
     * with no object and the options Gson, and a null request code. It then pushes the screen onto
     * the navigator.
     */
    fun openOptions() {
        val scope = vmScope
        val fragment = StationTableFragment()
        val bundle = Bundle()
        val serializer = RequestParamsDataSource.Scope2.serializer()
        bundle.putParcelable("de.talnolor.arguments.VM_SCOPE",
            JsonParcel(JsonParcel.Payload.FromSerializableX(scope, serializer)))
        val gson = RequestOptionsUtils.parser.gson
        bundle.putParcelable("de.talnolor.arguments.UI_GROUP",
            JsonParcel(JsonParcel.Payload.FromGsonable(null, gson)))
        bundle.putString("de.talnolor.fragmentarguments.RQ_CODE", null)
        fragment.arguments = bundle
        (viewNavigator as ScreenNavigation).pushFragment(fragment, ScreenNavigation.FLAG_PUSH)
    }

    /**
     * Starts the station board request on a background thread.
     */
    fun startRequest(forceOffline: Boolean, startStackEntry: NavigationAction?) {
        val talnolorActivity = requireActivity()
        val host = viewNavigator
        Webbug.trackEvent("stationboard-request-triggered", Webbug.Param("type", "initial"))
        // forceOffline becomes RequestCallback's showDialog flag, which is later passed to
        // createResultScreen.
        val listener = RequestCallback(
            talnolorActivity,
            host,
            forceOffline
        )
        // The runnable receives a snapshot of selectionState taken at call time, so later edits do
        // not change this request.
        val runnable = RequestRunnable(
            talnolorActivity,
            this,
            host,
            this,
            selectionState.get(),
            listener,
            startStackEntry
        )
        // Every call starts a separate thread.
        Thread(runnable).start()
    }

    fun trackTab(activeTab: String) {
        // Repeats of the last reported tab are dropped.
        if (activeTab == lastTrackedTab) {
            return
        }
        lastTrackedTab = activeTab
        Webbug.trackEvent(
            "stationboard-tab-displayed",
            Webbug.Param("type", TrackingUtils.getTrackingParamForTab(activeTab))
        )
    }

    /**
     * The mode controller refreshes immediately, while the view model refresh is posted to the UI
     * thread.
     */
    fun refreshMode() {
        modeSwitch?.refreshUi()
        AppUtils.runOnUiThread(Runnable { viewModel.refresh() })
    }

    /**
     * Assigned in onCreate.
     */
    var presenter: StationTableLocationHandler? = null

    /**
     * Holds the presenter and the view weakly, so a pending location lookup does not keep them
     * alive. A result reaches the presenter only if it still exists, and the view is re-enabled on
     * the UI thread.
     */
    open class WeakResultListener(
        presenter: StationTableLocationHandler,
        view: View
    ) : OnLocationSelectedListener {
        val presenterRef: WeakReference<StationTableLocationHandler>
        val viewRef: WeakReference<View>

        init {
            this.presenterRef = WeakReference<StationTableLocationHandler>(presenter)
            this.viewRef = WeakReference(view)
        }

        override fun onLocationSelected(location: Location?, resultMsgType: Int) {
            val presenter = presenterRef.get()
            presenter?.onLocationResult(location, resultMsgType)

            AppUtils.runOnUiThread(Runnable { viewRef.get()?.isEnabled = true })
        }
    }

    /**
     * Renames a found location to the nearby-stations label. It always forwards result type 500,
     * whatever type it was given.
     */
    open class NearbyResultListener(presenter: StationTableLocationHandler, view: View, context: Context) :
        WeakResultListener(presenter, view) {
        val contextRef: WeakReference<Context>

        init {
            contextRef = WeakReference(context)
        }

        override fun onLocationSelected(location: Location?, resultMsgType: Int) {
            val context = contextRef.get()
            // The rename is skipped when the location is null or the context has been collected,
            // but the result is still forwarded.
            if (location != null && context != null) {
                location.name = context.getString(de.talnolor.spf.R.string.haf_nearby_stations)
            }
            super.onLocationSelected(location, 500)
        }
    }

    /**
     * Inner class so it can check visibility and write selectionState on the enclosing fragment.
     */
    open inner class RequestCallback(
        val context: Context,
        val navigator: TalnolorViewHost,
        val showDialog: Boolean
    ) : RequestListener {
        override fun onRequestError(params: AbstractRequestParams, problem: SearchProblem, location: Location?) {
            val msg = ErrorMessageFormatter.formatErrorForOutput(context, problem, location)
            // The toast appears only while the fragment is visible and the formatted message is
            // non-empty.
            if (this@StationBoardRequestFragment.isVisible && !(msg.isNullOrEmpty())) {
                UiUtils.showToast(context, msg, Toast.LENGTH_LONG)
            }
        }

        override fun onRequestDone(params: AbstractRequestParams) {
            // The cast expects the completed params to be StationTableParams.
            val details = params as StationTableParams
            val result = MiscUtils2.createResultScreen(
                null,
                details,
                showDialog
            )
            (navigator as ScreenNavigation).showScreen(
                result,
                if (TalnolorAppConfig.instance.isCombinedConnDepartureEnabled)
                    navigator.currentView
                else
                    StationTable,
                ScreenNavigation.FLAG_PUSH
            )
            // The completed params replace the selection state after the result screen is shown.
            this@StationBoardRequestFragment.selectionState.set(details)
            // Remembers each location in the request and stores the request in station table
            // history, reusing an existing entry or adding one with a null key.
            if (LocationRegistry.getInstance().shouldRemember(details)) {
                for (location in details.getLocations().values) {
                    LocationRegistry.remember(location)
                }
                LocationRegistry.getStationTableHistory().let { history -> history.put(history.find(details) ?: KeyedData<AbstractRequestParams>(null, details)) }
            }
            // The fragment's context is null once it is detached, and then the shortcut database
            // is null too. Both completion callbacks are empty.
            val context = this@StationBoardRequestFragment.context
            val shortcuts = context?.let { ShortcutDatabase.getInstance(it) }
            ShortcutTask(
                context,
                shortcuts,
                ShortcutType.STATION_TABLE,
                Runnable {},
                Runnable {}
            ).execute()
        }
    }

    companion object {
        const val ZERO_VALUE = 0
    }
}
