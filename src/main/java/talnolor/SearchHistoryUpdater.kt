package talnolor

import android.content.Context
import de.talnolor.data.Location
import de.talnolor.utils.RequestParamsRevitalizer

/**
 * Brings the location history up to date with the locations a search's answer returns, and
 * gives the request with the server's version of its locations.
 */
object SearchHistoryUpdater {

    /**
     * Null when no location of params was returned by the server; the caller keeps its params then.
     */
    fun updateParams(serverLocations: List<Location>, params: RequestParams, context: Context): RequestParams? {
        val locationMap = HistoryLocations.createLocationMap(serverLocations)
        HistoryLocations.updateHistory(locationMap, false)
        return RequestParamsRevitalizer().applyRevitalizedLocations(params, locationMap, false) as RequestParams?
    }
}
