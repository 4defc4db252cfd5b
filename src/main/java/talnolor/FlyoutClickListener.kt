/*
 * Turns clicks on the map flyout's buttons into actions for the flyout's current location,
 * choosing the action by the clicked view's id. The station board, start and destination actions
 * first replace the location with its main mast. Station board then launches a station table
 * request, while start and destination hand the location to the map view model's location receiver
 * on the UI thread. The reachability button toggles a ReachabilityLayer that is built on first use
 * and kept between clicks, and mirrors its state into the owning DetailedLocationFlyout through
 * flyoutCallback. The location property is mutable, and each branch reads it at click time.
 */
package talnolor

import android.view.View
import androidx.activity.ComponentActivity
import de.talnolor.android.map.R
import de.talnolor.app.MainConfig
import de.talnolor.data.Location
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.component.MapComponent
import de.talnolor.maps.pojo.LiveMap
import de.talnolor.tracking.Webbug
import de.talnolor.utils.AppUtils
import de.talnolor.utils.ViewUtils

class FlyoutClickListener(
    val activity: ComponentActivity,
    val navigation: TalnolorViewHost,
    val stateHolder: ModuleDataSource,
    val mapComponent: MapComponent,
    val mapViewModel: MapViewModel,
    val quickWalk: QuickWalkManager?,
    var location: Location
) : View.OnClickListener {
    /**
     * Passed to every calculate call and may stay null.
     */
    var reachabilityCallback: ReachabilityLayer.ResultListener? = null
    /**
     * Built on the first enable and reused afterwards, so a later disable cancels the same layer.
     */
    var reachability: ReachabilityLayer? = null
    /**
     * Read only by the reachability branch, which casts it to reach the flyout that shows the
     * legend.
     */
    var flyoutCallback: FlyoutSelectionListener? = null

    override fun onClick(view: View) {
        when {
            view.id == R.id.button_map_flyout_mobilitymap_stboard -> {
                // The local shadows the property, so the station table uses the main mast while
                // this.location stays unchanged.
                var location = this.location.getMainMastOrThis()
                if (location.type != Location.TYP_INDOOR) {
                    LocationRegistry.add(location)
                }
                var time: TalnolorDateTime? = null
                // If the setting is missing it defaults to true and time stays null; only an
                // explicit false puts a fresh TalnolorDateTime into the request.
                if (!MainConfig.instance.getBoolean("REQUEST_NOW_SETS_NOW_MODE", true)) {
                    time = TalnolorDateTime()
                }
                val tu = StationTableParams(location, time, true)
                RequestLauncher.launch(activity, navigation, stateHolder, tu)
                Webbug.trackEvent("mapflyout-stationboard-pressed")
            }

            view.id == R.id.button_map_flyout_mobilitymap_reachability -> {
                // reachabilityEnabled is the new selected state, and the flyout's loading flag and legend follow it
                // below.
                val reachabilityEnabled = !view.isSelected
                if (reachabilityEnabled) {
                    Webbug.trackEvent("mapflyout-reachability-enabled")
                    view.isSelected = true
                    if (reachability == null) {
                        reachability = ReachabilityLayer(activity, mapViewModel, mapComponent)
                    }
                    // The calculation uses the flyout's location itself, not its main mast.
                    reachability!!.calculate(location, reachabilityCallback)
                } else {
                    Webbug.trackEvent("mapflyout-reachability-disabled")
                    view.isSelected = false
                    if (reachability != null) {
                        reachability!!.cancel()
                    }
                }
                if (flyoutCallback != null) {
                    // Requires flyoutCallback to be a CallbackDispatcher2 whose owner is a
                    // DetailedLocationFlyout; with any other type the cast throws.
                    val mapFlyout = (flyoutCallback as CallbackDispatcher2).owner as DetailedLocationFlyout
                    mapFlyout.loading = reachabilityEnabled
                    mapFlyout.reachabilityLegend.setLoading(reachabilityEnabled)
                    ViewUtils.setVisible(mapFlyout.reachabilityLegend, reachabilityEnabled)
                    mapFlyout.refresh()
                }
            }

            view.id == R.id.button_map_flyout_mobilitymap_as_destination -> {
                notifyLocations(null, location)
                Webbug.trackEvent("mapflyout-destination-pressed")
            }

            view.id == R.id.button_map_flyout_mobilitymap_as_start -> {
                notifyLocations(location, null)
                Webbug.trackEvent("mapflyout-start-pressed")
            }

            view.id == R.id.button_map_flyout_mobilitymap_livemap_filter -> {
                // If there is no current filter value, the click does nothing.
                if (mapViewModel.stationFilterEnabled.value != null) {
                    // The inverse of stationFilterEnabled is written into stationFilterSetting, so
                    // a current true turns the filter off and announces the off text.
                    val booleanValue: Boolean = !mapViewModel.stationFilterEnabled.value!!
                    LiveDataUtils.setValue(mapViewModel.stationFilterSetting, booleanValue)
                    mapViewModel.announceForAccessibility(if (booleanValue) R.string.haf_descr_map_livemap_stationfilter_on else R.string.haf_descr_map_livemap_stationfilter_off)
                    val value = mapViewModel.mapConfiguration.value
                    if (value != null) {
                        val liveMapConfiguration: LiveMap? = value.liveMapConfiguration
                        // The button's selected state follows the filter only when the live map
                        // configuration shows the station filter as a button.
                        if (liveMapConfiguration != null && liveMapConfiguration.stationFilter && liveMapConfiguration.stationFilterAsButton) {
                            view.isSelected = booleanValue
                        }
                    }
                }
            }

            view.id == R.id.button_map_flyout_mobilitymap_quickwalk -> {
                if (quickWalk != null) {
                    Webbug.trackEvent("mapflyout-quickwalk-pressed")
                    // Any running walk is stopped before the new job replaces activeJob.
                    quickWalk.cancel()
                    QuickWalkManager.QuickWalkRequestJob(
                        quickWalk.activity,
                        quickWalk.permissionRequestHandler,
                        location,
                        quickWalk.mapViewModel
                    ).also {
                        // The search runs on its own thread (it waits for the position and the
                        // result) while the map shows it as a background task.
                        quickWalk.mapViewModel.showHint(R.string.haf_map_notification_reachability, TalnolorDataTypes.MapHintType.BACKGROUND_TASK)
                        Thread(it).start()
                        quickWalk.activeJob = it
                    }
                }
            }

            view.id == R.id.button_map_flyout_mobilitymap_tariffs -> {
                // forLocation may return null, in which case no tariff screen is shown.
                TariffProvider(activity, navigation).forLocation(location)?.show()
            }
        }
    }

    /**
     * Each non-null side is reduced to its main mast and sent on its own, to the location receiver
     * or else the default receiver. If neither receiver exists, nothing is sent.
     */
    fun notifyLocations(start: Location?, destination: Location?) {
        val start = start?.getMainMastOrThis()
        val destination = destination?.getMainMastOrThis()
        if (start == null && destination == null) return

        // Start and destination are posted to the UI thread in different runnable types.
        if (start != null) {
            (mapViewModel.locationReceiver ?: mapViewModel.defaultLocationReceiver)?.let { isp ->
                AppUtils.runOnUiThread(MultiTaskRunnable4(isp, start, 5))
            }
        }
        if (destination != null) {
            (mapViewModel.locationReceiver ?: mapViewModel.defaultLocationReceiver)?.let { isp ->
                AppUtils.runOnUiThread(CameraMoveRunnable(isp, destination, 9))
            }
        }
    }

    /**
     * Declares no methods and only gives flyoutCallback its type.
     */
    @FunctionalInterface
    interface FlyoutSelectionListener
}
