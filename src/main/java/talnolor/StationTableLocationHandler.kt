/*
 * Receives locations for a station table, from a search, a history list or a position lookup, and
 * routes each by its request code. Request parameters are read through getRequestParams and
 * changed in place; code 10000 opens the station table with them, codes 10000 and 500 may instead
 * open nearby locations, and the remaining cases write them back through setRequestParams. Only
 * one LocationFinder is kept at a time: each new lookup first cancels the previous one.
 */
package talnolor

import de.talnolor.app.screennavigation.ScreenNavigation
import de.talnolor.data.Location
import de.talnolor.utils.ResetTimeUtils

class StationTableLocationHandler(
    val screen: TalnolorScreen,
    val viewNavigation: TalnolorViewHost,
    val getRequestParams: () -> StationTableParams?,
    val setRequestParams: (StationTableParams) -> Unit,
) : RequestScreenHost, OnLocationSelectedListener {

    /**
     * The running position lookup, kept so that the next request can cancel it.
     */
    var positionResolver: LocationFinder? = null

    /**
     * Listener that a code-600 position lookup reports to instead of this handler; cleared after
     * every result that reaches the last branch.
     */
    var fallbackLocation: OnLocationSelectedListener? = null

    fun onLocationResult(location: Location?, requestCode: Int) {
        val requestParams = getRequestParams() ?: return
        // Code 10000 shows the table when the location is null, a station, or any type the
        // settings allow; a non-station location with that setting off goes to the next branch.
        if (requestCode == 10000 && (location == null || location.type == Location.TYP_STATION || AppSettings.instance.allowsAnyStationTableLocation())) {
            // Must run before the location is replaced, since it compares with the old one.
            clearDirectionIfNewStart(requestParams, location)
            requestParams.location = location
            requestParams.setRequestTime(ResetTimeUtils.newResetTime(requestParams.date), false)
            StationTableLauncher.showStationTable(screen.requireActivity(), viewNavigation, screen, requestParams)
        } else if ((requestCode == 10000 || requestCode == 500) && location != null) {
            NearbyStationFragment.openNearbyLocations(viewNavigation, location, LocationSearchResult("StationTableLocationProxyNearbyLocation", 600), 2)
        } else {
            // All other cases land here, including a null result for 500; codes other than 600 and
            // 700 only clear fallbackLocation and write the params back.
            when (requestCode) {
                600 -> {
                    clearDirectionIfNewStart(requestParams, location)
                    requestParams.location = location
                    requestParams.setRequestTime(ResetTimeUtils.newResetTime(requestParams.date), false)
                    // A current-position pick starts a lookup unless the setting is off; it reuses
                    // code 600, so its result comes back through this branch.
                    if (location != null && location.type == Location.TYP_CURRENT_POS && AppSettings.instance.getBoolean("REQUEST_RESOLVE_CURRENT_POS_INSTANTLY", true)) {
                        positionResolver?.cancel()
                        LocationFinder(screen.requireContext(), fallbackLocation ?: this, requestCode)
                            .also { positionResolver = it }
                            .requestLastLocation()
                    }
                }
                // Code 700 sets the direction list to just this location, or clears it on null.
                700 -> requestParams.directions = if (location == null) null else arrayOf(location)
            }
            fallbackLocation = null
            setRequestParams(requestParams)
        }
    }

    /** A location picked in a history list or found for a position goes the same way as a result. */
    override fun onLocationSelected(location: Location?, locationType: Int) {
        // The location type is used as the request code.
        onLocationResult(location, locationType)
    }

    /** Opens the location search for the station; its result comes back under "stationBoardLocation". */
    fun editLocation() {
        val fragment = LocationSearchFragment()
        val configuration = LocationSearchConfiguration()
        configuration.isSuggestLast = true
        configuration.hint = screen.getString(de.talnolor.spf.R.string.haf_hint_station)
        fragment.putLocationSearchArgs(configuration, "stationBoardLocation")
        (viewNavigation as ScreenNavigation).push(fragment, ScreenNavigation.FLAG_PUSH)
    }

    /** Finds the current position; the stations near it are offered then (request code 500). */
    fun requestNearbyLocations() {
        positionResolver?.cancel()
        LocationFinder(screen.requireContext(), this, 500)
            .also { positionResolver = it }
            .requestLastLocation()
    }

    /** Finds the current position and shows its station table (request code 10000). */
    fun requestCurrentPosition() {
        positionResolver?.cancel()
        LocationFinder(screen.requireContext(), this, 10000)
            .also { positionResolver = it }
            .requestLastLocation()
    }

    fun clearDirectionIfNewStart(requestParams: StationTableParams, location: Location?) {
        // On by default; a non-null location that differs from the current one drops the chosen
        // directions, while null or the same location keeps them.
        if (AppSettings.instance.getBoolean("RESET_STATIONTABLE_DIRECTION_IF_NEW_START", true)) {
            if (location != null && location != requestParams.location) {
                requestParams.directions = null
            }
        }
    }
}
