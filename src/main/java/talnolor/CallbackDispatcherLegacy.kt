/*
 * Wraps one untyped object o and implements several listener interfaces on it. Each override casts
 * o to the type its interface needs and forwards to it, so an instance works only for the
 * interface that matches o's runtime type; any other call throws ClassCastException. Most
 * overrides are one-step forwards, such as reloading a journey, building a subscription item or
 * passing a location on. onStopSelected does more: it resolves a stop's location and time and
 * opens an info location screen.
 */
package talnolor

import android.view.View
import de.talnolor.app.screennavigation.ScreenNavigation
import de.talnolor.data.Location
import de.talnolor.data.Stop
import de.talnolor.data.request.options.ui.OptionUiGroup
import de.talnolor.data.takemethere.TakeMeThereItem
import de.talnolor.googlemap.component.GoogleMapComponent
import de.talnolor.location.LocationScreen
import de.talnolor.positioning.GeoPositioning
import de.talnolor.positioning.LocationService
import de.talnolor.ui.takemethere.view.TakeMeThereView
import de.talnolor.ui.view.FavoriteAndDistanceView
import de.talnolor.ui.view.OnlineOfflineSearchButton

// Out of the build (README).
// Members of CallbackDispatcher that no caller in the tree reaches: CallbackDispatcher is built
// only by LineInfoFragment (reads o), HomeScreenEditorFragment (SaveOrDiscardDialog:
// onBackStateChanged) and StationTableFragment (onGroupClick). The interfaces/classes below
// (MapScreen.MapFeatureListener, TalnolorMap, LocationFragment, GpsPositioningToKeyedDataMapper,
// TaskScheduler.Task, ViewModelFactory, JourneyDetailsScreen.OnStopClickListener, RequestTime,
// LocationScreenConfig/Mode/Factory, JourneyListFragment, RequestParams.displayText,
// JourneyDetailFragment.task/reload) exist nowhere in the tree (another version). Moved as they stood.
// Former header:
// class CallbackDispatcher(val o: Any) : MapScreen.MapFeatureListener, ItemAction,
//         LocationService.LastLocationCallback, TaskScheduler.Task, ViewModelFactory,
//         TakeMeThereView.OnItemClickListener, MapClickListener, DetailsListener,
//         OnlineOfflineSearchButton.OnModeChangedListener, JourneyDetailsScreen.OnStopClickListener,
//         CancelableAction, BackInterceptor, GroupClickListener, FavoriteAndDistanceView.TextProvider
@Suppress("unused")
private class CallbackDispatcherLegacyMembers(val o: Any) : MapScreen.MapFeatureListener, ItemAction,
        LocationService.LastLocationCallback, TaskScheduler.Task, ViewModelFactory,
        TakeMeThereView.OnItemClickListener, JourneyDetailsScreen.OnStopClickListener,
        FavoriteAndDistanceView.TextProvider {
    override fun onMapLoaded(gMap: TalnolorMap) {
        // The map-loaded callback passes the component and the loaded map on to the static
        // feature-click dispatcher.
        val googleMapComponent = o as GoogleMapComponent
        GoogleMapComponent.dispatchGeoFeatureClickC(googleMapComponent, gMap)
    }

    override fun getName(): String {
        val requestParams = o as RequestParams
        return requestParams.displayText()
    }

    /**
     * The position, the fragment's search config and its filter are turned into keyed data, and
     * each entry is wrapped as a LocationListItem. postValue lets this be called off the main
     * thread.
     */
    override fun set(positioning: GeoPositioning?) {
        val locationFragment = o as LocationFragment
        val liveData = locationFragment.nearbyLocations
        liveData.postValue(
            GpsPositioningToKeyedDataMapper.toKeyedData(
                positioning,
                locationFragment.searchConfig,
                locationFragment.searchFilter
            ).map { LocationListItem(it) })
    }

    override fun run(): Boolean {
        val journeyDetailFragment = o as JourneyDetailFragment
        // Any running task is cancelled before the reload so two loads do not run at once.
        journeyDetailFragment.task?.let { it.runner.cancel() }
        journeyDetailFragment.reload(null, true)
        return false
    }

    override fun createViewModel(type: Any?): SubscriptionListItem<*> {
        val pushSubscriptionsFragment = o as PushSubscriptionsFragment
        val aboWithEvents = type as AboWithEvents
        return ItemViewModel(pushSubscriptionsFragment.requireContext(), aboWithEvents)
    }

    override fun onStopSelected(stop: Stop?, position: View) {
        val stopDetailFragment = o as StopDetailFragment
        // Nothing happens when stops are configured as not clickable or when the stop is null.
        if (!MainConfig.instance.getBoolean("JOURNEY_DETAIL_STOPS_NOT_CLICKABLE", false) && stop != null) {
            var location: Location = stop.location
            // With main-mast support on, a stop that has a main mast opens the main mast's
            // location instead.
            if (MainConfig.instance.getBoolean("MAIN_MAST_SUPPORT", false) && location.mainMast != null) {
                location = location.mainMast
            }
            var requestTime: RequestTime? = null
            val screenConfig = LocationScreenConfig(null, LocationScreenMode.INFO)
            // Prefer the arrival time, then the departure time, relative to the journey's reference time
            val minutes = when {
                stop.arrivalTime > -1 -> stop.arrivalTime
                stop.departureTime > -1 -> stop.departureTime
                else -> null
            }
            if (minutes != null) {
                val referenceTime = stopDetailFragment.journey.allStops.referenceTime()
                // Without a reference time, requestTime stays null even though minutes were found.
                if (referenceTime != null) {
                    requestTime = referenceTime.plusMinutes(minutes)
                }
            } else if (!MainConfig.instance.getBoolean("REQUEST_NOW_SETS_NOW_MODE", true)) {
                requestTime = RequestTime()
            }
            // The screen opens in INFO mode for the chosen location and time.
            val locationScreen: LocationScreen = LocationScreenFactory.create(screenConfig, location, requestTime)
            (stopDetailFragment.navigation() as ScreenNavigation).showScreen(locationScreen, 7)
        }
    }

    override fun onTakeMeThereClick(view: View, item: TakeMeThereItem) {
        val journeyListFragment = o as JourneyListFragment
        // Only the item's location is passed on; the view is ignored.
        journeyListFragment.takeMeThereHandler.select(item.location)
    }
}
