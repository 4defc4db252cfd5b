/*
 * Shows a map flyout for one location: the init block builds the header and footer views and wires
 * footer clicks to a shared FlyoutClickListener, which also receives the QuickWalkManager. On each
 * location change it uses the first plugin delegate that returns a view for the location, or else
 * a station table fragment, and then sets footer button visibility from configuration and location
 * flags. Reachability progress comes back through onLoadingChanged. On resume, server layers are
 * reloaded and a reachability calculation still marked as loading is restarted. On dismiss, the
 * station filter is restored, the pending work is cancelled and any pending layer is removed.
 */
package talnolor

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import de.talnolor.android.map.R
import de.talnolor.app.MainConfig
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.data.Location
import de.talnolor.map.screen.MapScreen
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.component.MapComponent
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.maps.view.ReachabilityLegendView
import de.talnolor.ui.view.LocationView
import de.talnolor.utils.AppUtils
import de.talnolor.utils.ConcurrencyUtils
import de.talnolor.utils.SimpleCurrentPositionResolver
import de.talnolor.utils.ViewUtils

/**
 * Constructor arguments are copied into fields in init; the base flyout receives the activity, the
 * original location and the view model.
 */
open class DetailedLocationFlyout(
	activity: ComponentActivity,
	mapHost: TalnolorViewHost,
	location: Location,
	screen: MapScreen,
	model: MapViewModel,
	mapConfiguration: MapConfiguration,
	component: MapComponent,
	providers: List<FlyoutPlugin>
) : BaseFlyout(activity, location, model) {

    val mapHost: TalnolorViewHost?
    val activity: Activity?
    var mapConfiguration: MapConfiguration?
    val stationFilter: Boolean
    /**
     * Also requires stationFilterAsButton and a stationFilterEnabled value of exactly true at
     * construction, so a null LiveData value counts as false.
     */
    val livemapFilterActive: Boolean
    val mapLocationHelper: QuickWalkManager?
    val footerController: FlyoutClickListener
    val providers: List<FlyoutPlugin>?
    @JvmField
    var footerView: View
    var reachabilityButton: View
    var externalLinkView: TextView
    @JvmField
    var headerView: View
    /**
     * On dismiss this layer is removed from the map view model and the field is cleared.
     */
    var pendingRequest: ServiceAreaLayer? = null
    var locationView: LocationView
    var reachabilityLegend: ReachabilityLegendView
    /**
     * Reassigned on every loop pass in onLocationChanged, so it ends null when no plugin matches;
     * an empty plugin list leaves the previous value.
     */
    var provider: ViewDelegate? = null
    var stationTableFragment: StationTableResultScreen? = null
    /**
     * Compared by identity, not equality, to decide whether the station table fragment must be
     * rebuilt.
     */
    var lastLocation: Location? = null
    /**
     * Reset on resume, so the location's expand hint is applied once per resume.
     */
    var autoExpandDone = false
    lateinit var viewModel: LocationFlyoutViewModel
    /**
     * When this is true on resume, the reachability calculation is started again.
     */
    var loading = false

    init {
        this.mapHost = mapHost
        this.activity = activity
        this.mapConfiguration = mapConfiguration
        val lmc = mapConfiguration.liveMapConfiguration
        stationFilter = lmc != null && lmc.stationFilter
        livemapFilterActive = lmc != null && stationFilter && lmc.stationFilterAsButton
                && model.stationFilterEnabled.value == true
        mapLocationHelper = QuickWalkManager(activity, screen, model)
        footerController = FlyoutClickListener(activity, mapHost, screen, component, model, mapLocationHelper, location)
        this.providers = providers
        footerView = View.inflate(context, R.layout.haf_flyout_mobilitymap_location_footer, null)
        reachabilityButton = footerView.findViewById(R.id.button_map_flyout_mobilitymap_reachability)
        externalLinkView = footerView.findViewById(R.id.button_map_flyout_mobilitymap_external_link)
        // The footer controller reports flyout events through this dispatcher bound to this
        // flyout.
        footerController.flyoutCallback = CallbackDispatcher2(this, 10)
        // Reachability results are routed into onLoadingChanged.
        footerController.reachabilityCallback = ReachabilityLayer.ResultListener { isLoading -> onLoadingChanged(isLoading) }
        // A station filter that is configured but not shown as an active button is turned on at
        // once, e.g. stationFilter true with stationFilterAsButton false.
        if (stationFilter && !livemapFilterActive) {
            mapViewModel.setStationFilterEnabled(true)
        }
        headerView = View.inflate(context, R.layout.haf_flyout_mobilitymap_location_header, null)
        locationView = headerView.findViewById(R.id.view_map_flyout_mobilitymap_header)
        reachabilityLegend = headerView.findViewById(R.id.view_map_flyout_mobilitymap_reachability_legend)
        progressBar = headerView.findViewById(R.id.progress_location_loading)
        // Touches on the header are handled by a listener that holds this flyout.
        headerView.setOnTouchListener(HeaderTouchListener(this))
        val reachability = mapConfiguration.reachability

        // The legend scale is set only when reachability is configured; otherwise the legend keeps
        // its default.
        if(reachability != null) {
            reachabilityLegend.setMaxDuration(reachability.maxDuration)
        }

        // Replaces location with an instance rebuilt from its string form; the !! throws if
        // createLocation returns null.
        this.location = Location.createLocation(location.getLocationAsString())!!
    }

    fun onLoadingChanged(loading: Boolean) {
        val button = footerView.findViewById<View>(R.id.button_map_flyout_mobilitymap_reachability)
        if (loading) {
            reachabilityLegend.setLoading(false)
        } else {
            // Completion clears the flag so a later resume does not restart the calculation, then
            // hides the legend, clears the base progress state and deselects the reachability
            // button.
            this.loading = false
            ViewUtils.setVisible(reachabilityLegend, false)
            clearLoading()
            button.isSelected = false
        }
    }

    override fun createInfoView(container: ViewGroup): View? {
        return provider?.view
    }

    override fun getFragment(): Fragment? {
        return stationTableFragment
    }

    override fun getHeaderView(): View? {
        return headerView
    }

    override fun getFlyoutType(): TalnolorDataTypes.FlyoutType {
        return TalnolorDataTypes.FlyoutType.LOCATION
    }

    override fun getFooterView(): View? {
        return footerView
    }

    /**
     * Prefers the delegate's content description and falls back to the location type name when
     * there is no delegate or it returns null.
     */
    override fun getTitle(): String? {
        return provider?.contentDescription
            ?: location.getTypeAsNameString()
    }

    override fun hasContent(): Boolean {
        return provider != null || stationTableFragment != null
    }

    /**
     * True only for delegates that are WebFlyoutView instances.
     */
    override fun hasCustomProvider(): Boolean {
        return provider != null && provider is WebFlyoutView
    }

    /**
     * The delegate is attached after the base activation and detached after the base deactivation
     * below.
     */
    override fun onActivate() {
        super.onActivate()
        provider?.onAttach()
    }

    override fun onDeactivate() {
        super.onDeactivate()
        provider?.onDetach()
    }

    override fun onStateResumed(owner: LifecycleOwner) {
        // The !! throws if the base class has no lifecycle registry.
        lifecycleRegistry!!.setCurrentState(Lifecycle.State.RESUMED)
        autoExpandDone = false
        loadServerLayers()
        if (loading) {
            footerController.reachability?.calculate(
                location
            ) { loading -> onLoadingChanged(loading) }
        }
    }

    override fun onDismiss(ensureAlwaysCalled: Boolean, fromPush: Boolean) {
        super.onDismiss(ensureAlwaysCalled, fromPush)
        val lmc = mapConfiguration!!.liveMapConfiguration
        // Re-enables the filter when it is configured and either not offered as a button, or the
        // button is selected (exactly true).
        if (lmc != null && lmc.stationFilter
            && (!lmc.stationFilterAsButton || mapViewModel.stationFilterButtonSelected.value == true)
        ) {
            mapViewModel.setStationFilterEnabled(true)
        }
        footerController.reachability?.cancel()
        if (mapLocationHelper != null) {
            mapLocationHelper.cancel()
        }
        if (pendingRequest != null) {
            pendingRequest!!.removeFrom(mapViewModel)
            pendingRequest = null
        }
    }

    override fun onLocationChanged() {
        val loc = location
        footerController.location = loc
        // shouldExpand is nullable; null leaves autoExpandDone false, so a later location change
        // can still expand or collapse the flyout.
        val autoOpen = loc!!.shouldExpand()
        if (!autoExpandDone && autoOpen != null) {
            autoExpandDone = true
            if (autoOpen) {
                // Expand and collapse are posted to the UI thread because this method may run
                // elsewhere.
                AppUtils.runOnUiThread(Runnable { flyout?.expand() })
            } else {
                AppUtils.runOnUiThread(Runnable { flyout?.collapse() })
            }
        }
        // A fresh view model is bound to the header for every location change.
        viewModel = LocationFlyoutViewModel(context, loc)
        locationView.setViewModel(viewModel)
        var providerFound = false
        // The first factory that returns a non-null delegate wins, and the loop stops there.
        for (factory in providers!!) {
            val delegate = factory.getViewDelegate(loc)
            provider = delegate
            if (delegate != null) {
                // Clearing the fragment makes getFragment return null, so the delegate's view is
                // used as the content.
                stationTableFragment = null
                viewModel.headerContent = factory.getHeaderContent(loc)
                AppUtils.runOnUiThread(ViewUpdateTask(locationView, 16))
                delegate.pendingAction = { LazyFactory(this, 1).invoke() }
                providerFound = true
                break
            }
        }

        // Without a provider for the location, stations get a station table unless the configuration hides it;
        // a table already created for the same location is reused
        if (!providerFound) {
            val config = mapConfiguration
            val hideStationTable = config != null && config.mobilityMapConfiguration != null
                    && config.mobilityMapConfiguration!!.hideFlyoutStationtable
            // A new table is built only when none exists or the location object differs from the
            // one it was built for.
            if (!hideStationTable && loc.type == Location.TYP_STATION && (stationTableFragment == null || lastLocation !== loc)) {
                var date: TalnolorDateTime? = null
                // With requestNowSetsNowMode true, the date stays null; otherwise the table starts
                // at the current time.
                if (!requestNowSetsNowMode)  {
                    date = TalnolorDateTime()
                }

                lastLocation = loc
                val screen = StationTableResultScreen()
                screen.arguments = StationTableResultScreen.createArguments(
                    true,
                    loc,
                    date,
                    stationFlyoutCountdownDepartures,
                    stationFlyoutGroupedDepartures,
                    false
                )
                stationTableFragment = screen
            }
        }
        // selected records whether any footer button ended up visible; each later result is OR-ed
        // in.
        var selected = setFooterButtonVisible(
            R.id.button_map_flyout_mobilitymap_stboard,
            !MainConfig.instance.isStationTablePreventCall()
                    && (loc.type == Location.TYP_STATION || MainConfig.instance.isMultiStationTableEnabled())
                    && loc.isMapSelectable
        )
        // Uses the same condition as the reachability footer button below; the !! throws if
        // mapConfiguration is null.
        ViewUtils.setVisible(
            reachabilityButton,
            loc.isMapSelectable && mapConfiguration!!.reachability != null
        )
        if (setFooterButtonVisible(
                R.id.button_map_flyout_mobilitymap_reachability,
                loc.isMapSelectable && mapConfiguration!!.reachability != null
            ) || selected
        ) {
            selected = true
        }
        if (setFooterButtonVisible(
                R.id.button_map_flyout_mobilitymap_as_destination,
                !MainConfig.instance.isTripSearchPreventCall() && loc.isMapSelectable
            ) || selected
        ) {
            selected = true
        }
        if (setFooterButtonVisible(
                R.id.button_map_flyout_mobilitymap_as_start,
                !MainConfig.instance.isTripSearchPreventCall() && loc.isMapSelectable
            ) || selected
        ) {
            selected = true
        }
        if (setFooterButtonVisible(
                R.id.button_map_flyout_mobilitymap_livemap_filter,
                livemapFilterActive
            ) || selected
        ) {
            selected = true
        }
        // The tariff button is shown only when a tariff entry is found for the location, and it
        // takes the text of that entry's external link.
        val tariffProvider = TariffProvider(activity!!, mapHost)
        val found = tariffProvider.findTariffEntry(loc)
        if (setFooterButton(
                R.id.button_map_flyout_mobilitymap_tariffs,
                found != null,
                if (found != null) found.externalLink.text else null,
                true
            ) || selected
        ) {
            selected = true
        }
        // Example: a location that is not map-selectable, with no live map filter button and no
        // tariff entry, shows no buttons, so the whole footer is hidden.
        if (!selected) {
            footerView.visibility = View.GONE
        }
        // Requests the last known device position; the callback receives this flyout and the
        // location.
        val locationHelper = SimpleCurrentPositionResolver(context)
        locationHelper.getLastPosition(LocationCallbacks(this, loc, 1))
        val linkProvider = TariffProvider(activity!!, mapHost)
        val tariff = loc.tariff
        var tariffEntry: TariffProvider.TariffEntry? = null
        // The external link comes from the location's own tariff content, not from the
        // findTariffEntry lookup above.
        if (tariff != null && tariff.externalContent != null) {
            tariffEntry = linkProvider.TariffEntry(
                TariffLauncher.buildTariff(linkProvider.activity, tariff.externalContent, null)
            )
        }

        ViewUtils.setVisible(externalLinkView, tariffEntry != null)
        ViewUtils.setText(externalLinkView, if (tariffEntry != null) tariffEntry.externalLink.text else null)
        // The listener is set even when tariffEntry is null; the view is hidden in that case.
        ViewUtils.setOnClickListener(externalLinkView, TariffLinkClickListener(tariffEntry, 0))
        // Server layers are reloaded for the new location before the views are refreshed.
        loadServerLayers()
        refreshViews()
    }

    fun loadServerLayers() {
        val provider = location!!.provider
        // Runs only when MAP_USE_SERVER_LAYERS is enabled (default false) and the location has a
        // provider; the loading happens on a background thread.
        if (MainConfig.instance.getBoolean("MAP_USE_SERVER_LAYERS", false) && provider != null) {
            ConcurrencyUtils.runOnBackgroundThread(
                TaskRunnable(this, provider)
            )
        }
    }

    /**
     * Shows or hides the button without changing its text.
     */
    fun setFooterButtonVisible(id: Int, visible: Boolean): Boolean {
        return setFooterButton(id, visible, null, false)
    }

    /**
     * Returns the button's resulting visibility; an id that is not in the footer returns false.
     * isCheckedWhenVisible only decides whether text is written, which happens even when text is
     * null.
     */
    fun setFooterButton(
        id: Int,
        visible: Boolean,
        text: String?,
        isCheckedWhenVisible: Boolean
    ): Boolean {
        var visible = visible
        val button = footerView.findViewById<TextView>(id)
        if (button != null) {
            if (visible) {
                if (isCheckedWhenVisible) {
                    button.text = text
                }
                // Every visible button sends its clicks to the shared footer controller.
                button.setOnClickListener(footerController)
                button.visibility = View.VISIBLE
            } else {
                button.visibility = View.GONE
            }
            visible = button.visibility == View.VISIBLE
        } else {
            visible = false
        }
        return visible
    }

    /**
     * These flags are read once, from MainConfig, when the companion object is initialized, using
     * the defaults shown.
     */
    companion object {
        @JvmField
        val requestNowSetsNowMode = MainConfig.instance.getBoolean("REQUEST_NOW_SETS_NOW_MODE", true)
        @JvmField
        val stationFlyoutCountdownDepartures =
            MainConfig.instance.getBoolean("STATION_FLYOUT_COUNTDOWN_DEPARTURES", false)
        @JvmField
        val stationFlyoutGroupedDepartures =
            MainConfig.instance.getBoolean("STATION_FLYOUT_GROUPED_DEPARTURES", true)
    }
}
