/*
 * Shows a map screen with a trip-planner flyout. The planner header is measured so the map content
 * can sit below it, and a planner flyout wired to the connection request actions is opened on
 * demand. Setup order matters: onAttach builds the header view model, onCreate reads the planner
 * configuration from the arguments unless configure already set one, and setupObservers creates
 * requestActions, which applyPlannerConfiguration and showPlannerFlyout depend on. The
 * configuration is applied when the view is started or when the planner becomes available, and its
 * one-shot flags (auto start, location to show, request header) are cleared as they are used.
 */
package talnolor

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import de.talnolor.app.MainConfig
import de.talnolor.app.menu.navigationactions.ConnectionSearch
import de.talnolor.map.screen.MapScreen
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.maps.flyout.Flyout
import de.talnolor.spf.R
import de.talnolor.tracking.Webbug
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.livedata.observeEvent
import kotlinx.serialization.decodeFromString

class MapPlannerScreen : MapScreen(), ScreenFactory {
    /**
     * Built on first use, and requireContext means it must not be read before the screen is
     * attached.
     */
    private val headerViewHolder by lazy { PlannerHeader(requireContext(), provideTalnolorViewNavigation(), ResetRequestActions(this), TakeMeThereItemClickHandler(this)) }
    private lateinit var plannerConfiguration: MapPlannerConfiguration
    private lateinit var headerViewModel: ConnectionRequestViewModel
    lateinit var requestActions: ConnectionRequestActions
    private var tripSearchButton: View? = null

    private val homeNavButton by lazy {
        androidx.appcompat.view.menu.ActionMenuItem(
            context,
            0,
            android.R.id.home,
            0,
            0,
            context?.getString(R.string.haf_nav_title_home)
        )
    }

    private var hasPendingState = false

    /** The planner header's height (see attachFlyout): the map content starts below it. */
    private var contentTopPadding = 0

    /**
     * Example: a 120 px header plus a 16 px haf_medium gap gives 136, and with the app bar hidden
     * and a 24 px status bar inset the result is 160.
     */
    override val extraTopPadding: Int
        get() = contentTopPadding + if (hidesAppBarOnShow()) ViewUtils.getStatusBarTopInset(activity) else 0

    /**
     * requestActions exists only after setupObservers has run, so the pending validation is
     * cancelled only once it has been created.
     */
    override fun closeStaleFlyout(): Boolean {
        if (::requestActions.isInitialized) {
            requestActions.cancelPendingValidation()
        }
        return super.closeStaleFlyout()
    }

    override fun attachFlyout(configuration: MapConfiguration, flyout: Flyout) {
        if (MainConfig.instance.getBoolean("MAP_PLANNER_USE_SIMPLIFIED_FLYOUT", true)) {
            var flyoutView = flyout
            // The header is measured at once when the flyout already has a valid layout; otherwise
            // the measurement waits for the flyout's next layout pass, when its width is known.
            if (androidx.core.view.ViewCompat.isLaidOut(flyoutView) && !flyoutView.isLayoutRequested) {
                val headerView = headerViewHolder.headerView
                // Width is forced to the flyout's width and height is left unspecified, so
                // measuredHeight is the header's natural height at that width.
                headerView.measure(
                    View.MeasureSpec.makeMeasureSpec(flyoutView.width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                )
                contentTopPadding = headerView.measuredHeight + resources.getDimension(de.talnolor.R.dimen.haf_medium).toInt()
            } else {
                flyoutView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        view: View,
                        i: Int,
                        i1: Int,
                        i2: Int,
                        i3: Int,
                        i4: Int,
                        i5: Int,
                        i6: Int,
                        i7: Int
                    ) {
                        // The listener removes itself first, so the measurement runs for a single
                        // layout change only.
                        view.removeOnLayoutChangeListener(this)
                        val headerView = headerViewHolder.headerView
                        headerView.measure(
                            View.MeasureSpec.makeMeasureSpec(flyoutView.width, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                        )
                        contentTopPadding = headerView.measuredHeight + resources.getDimension(de.talnolor.R.dimen.haf_medium).toInt()
                    }
                })
            }
            // If a map padding is already set, the same values are passed through setMapPadding
            // again.
            val paddings = viewModel.mapPadding.value
            if (paddings != null) {
                viewModel.setMapPadding(paddings.left, paddings.top, paddings.right, paddings.bottom)
            }

            val flyoutViewConfig = FlyoutViewConfig(headerViewHolder)
            viewModel.defaultFlyout = flyoutViewConfig
            // The header config always becomes the default flyout, but it is shown only when no
            // flyout is currently set.
            if (viewModel.currentFlyout.value == null) {
                MiscUtils2.updateValue(viewModel.currentFlyout, flyoutViewConfig)
            }
        }

        super.attachFlyout(configuration, flyout)
    }

    override fun setupObservers(mapConfiguration: MapConfiguration) {
        super.setupObservers(mapConfiguration)
        val headerViewModel = headerViewModel
        // With trip search enabled, searches start only manually; otherwise they start
        // automatically.
        val trigger = if (mapConfiguration.isTripSearchEnabled) MainConfig.AutomaticStartMode.MANUAL_ONLY else MainConfig.AutomaticStartMode.AUTOMATIC_START
        requestActions = ConnectionRequestActions(headerViewModel, this, trigger, requireActivity(), provideTalnolorViewNavigation(), this)

        tripSearchButton = viewScreen.findViewById(R.id.button_map_trip_search)

        tripSearchButton?.let { button ->
            val curFlyout = flyout
            // Alpha is 0 only when a flyout is not CLOSED and its provider is the planner flyout;
            // a null flyout or any other provider gives 1.
            button.alpha = if (curFlyout?.state != Flyout.State.CLOSED) if (curFlyout?.currentProvider is MapPlannerFlyout) 0f else 1f else 1f
        }

        viewModel.plannerAvailable.observe(viewLifecycleOwner, LiveDataObserver(this, 13))
        viewModel.locationClickListener = StationSetterListener(LocationSelectionListener(this, 1))
        viewModel.plannerRequestEvent.observeEvent(viewLifecycleOwner, observer = MapScreenObserver4(this, 1))
    }

    override fun onFlyoutProvided(flyout: FlyoutViewConfig?) {
        super.onFlyoutProvided(flyout)
        // Nothing is done for a null config or the planner flyout itself; any other flyout brings
        // the trip search button back after 150 ms.
        if (flyout == null || flyout.flyoutViewProvider is MapPlannerFlyout) {
            return
        }
        val button = tripSearchButton
        if (button != null) {
            button.postDelayed(ShowViewRunnable(button), 150)
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // A configuration set by configure before onCreate takes precedence over the argument, and
        // with neither present onCreate throws.
        if (!::plannerConfiguration.isInitialized) {
            val json = IgnoreUnknownKeysJsonHolder.json
            val argument = arguments?.getString("PlannerScreen.configuration") ?: throw IllegalStateException("Setup must be called first!")

            plannerConfiguration = json.decodeFromString<MapPlannerConfiguration>(argument)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val requireContext = requireContext()
        headerViewModel = ConnectionRequestViewModel(requireContext)
    }

    override fun openScreenNavigation() {
        Webbug.trackEvent("show-mapplanner-pressed")
        if (viewModel.selectedLocation.value != null) {
            viewModel.select(null)
        }
        showPlannerFlyout(null)
    }

    /**
     * h runs once on each path: at once when the planner is unavailable, after the delay when the
     * planner flyout is already open, or when the newly shown planner flyout hides.
     */
    fun showPlannerFlyout(h: Function0<Unit>?) {
        if (viewModel.plannerAvailable.value != true) {
            h?.invoke()
            return
        }
        // The button fades out first, and the flyout check and creation happen 130 ms later.
        tripSearchButton?.let { ViewUtils.fadeOut(it) }
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed({
            val curFlyout = flyout
            if (curFlyout?.state != Flyout.State.CLOSED && curFlyout?.currentProvider is MapPlannerFlyout) {
                h?.invoke()
                return@postDelayed
            }
            val mapPlannerFlyout = MapPlannerFlyout(requireContext(), headerViewModel)
            mapPlannerFlyout.plannerPresenter = requestActions
            mapPlannerFlyout.headerViewLazy.value?.setActions(requestActions)
            mapPlannerFlyout.onShowCallback = { tripSearchButton?.let { it.postDelayed(ShowViewRunnable(it), 150) } }
            // The hide callback clears itself before calling h, so a later hide does not run h
            // again.
            mapPlannerFlyout.onHideCallback = { mapPlannerFlyout.onHideCallback = null; h?.invoke() }
            viewModel.showFlyout(mapPlannerFlyout)
        }, 130)
    }

    /**
     * The planner became available (see LiveDataObserver 13): the configuration given by
     * [configure] is applied now.
     */
    fun onPlannerAvailable() {
        // Both requestActions (from setupObservers) and plannerConfiguration must exist; otherwise
        // nothing is applied here.
        if (::requestActions.isInitialized && ::plannerConfiguration.isInitialized) {
            hasPendingState = false
            applyPlannerConfiguration()
        }
    }

    fun applyPlannerConfiguration() {
        val actions = requestActions
        val plannerConfiguration: MapPlannerConfiguration = plannerConfiguration
        actions.setSelectedResultId(plannerConfiguration.nextLocation2)
        // If the planner is unavailable, showPlannerFlyout runs the callback synchronously, so the
        // search starts at once and autoStartSearch2 is already false when it is read below.
        if (plannerConfiguration.autoStartSearch2) {
            val originalTrigger = requestActions.searchTrigger
            // the original trigger is restored once the automatic search has been started
            requestActions.searchTrigger = MainConfig.AutomaticStartMode.ANY_INPUT
            showPlannerFlyout {
                requestActions.startSearch()
                plannerConfiguration.autoStartSearch2 = false
                requestActions.searchTrigger = originalTrigger
            }
        }

        // Example: with autoStartSearch2 true and the planner available, the flag stays set until
        // the callback runs, so shouldShowFlyout starts as false.
        var shouldShowFlyout = !plannerConfiguration.autoStartSearch2

        val locationToShow = plannerConfiguration.locationToShow
        // A location to show takes precedence over the header: it is selected once, cleared, and
        // no planner flyout is opened. Otherwise the flyout opens only if showRequestHeader is
        // set, and positionToZoom is zoomed to when present.
        if (locationToShow != null) {
            viewModel.select(locationToShow, true, plannerConfiguration.showLocationAnimating)
            plannerConfiguration.locationToShow = null

            shouldShowFlyout = false
        } else {
            shouldShowFlyout = shouldShowFlyout && plannerConfiguration.showRequestHeader
            plannerConfiguration.positionToZoom?.let {
                viewModel.zoomTo(it)
            }
        }

        if (shouldShowFlyout) {
            showPlannerFlyout(null)
            // The flag is cleared after use, so a later apply does not open the header again.
            plannerConfiguration.showRequestHeader = false
        }
    }

    override fun createScreen(): NavigationAction {
        return ConnectionSearch
    }

    override fun configure(configuration: TripPlannerConfiguration) {
        // Any other configuration type is copied into a MapPlannerConfiguration from its
        // nextLocation, autoStartSearch and offline values.
        plannerConfiguration = (configuration as? MapPlannerConfiguration) ?: MapPlannerConfiguration(configuration.nextLocation, configuration.autoStartSearch, configuration.offline)

        // The configuration is only applied right away once the view exists and is at least started
        if (view != null && viewLifecycleOwner.lifecycle.currentState >= Lifecycle.State.STARTED) {
            applyPlannerConfiguration()
        }
    }

    override fun onResume() {
        super.onResume()
        Webbug.trackScreen(requireActivity(), "mapplanner")
    }

    override fun hidesAppBarOnShow(): Boolean {
        return TalnolorAppConfig.instance.getBoolean("MAP_PLANNER_HIDE_ACTIONBAR", false)
    }


    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)

        if (hidesAppBarOnShow()) {
            val statusBarTopInset = ViewUtils.getStatusBarTopInset(requireActivity())

            // Apply status bar top inset to map content
            val mapContent = mapContent
            (mapContent.layoutParams as ViewGroup.MarginLayoutParams).topMargin = statusBarTopInset
            // Assigning the params back makes the view request a new layout, so the changed top
            // margin takes effect.
            mapContent.layoutParams = mapContent.layoutParams

            // Apply status bar top inset to notification view
            val notificationView = notificationView
            (notificationView.layoutParams as ViewGroup.MarginLayoutParams).topMargin = statusBarTopInset
            notificationView.layoutParams = notificationView.layoutParams
        }
    }

    override fun getNavigationTarget(): FragmentContainerProvider {
        return FragmentContainerProvider(TrmScreenType.CONNECTION_REQUEST)
    }

    companion object {
        /**
         * A map planner on the map configuration of the given name.
         */
        @JvmStatic
        fun newInstance(configurationKey: String): MapPlannerScreen {
            val screen = MapPlannerScreen()
            screen.arguments = MapScreen.createArguments(configurationKey)
            return screen
        }
    }
}
