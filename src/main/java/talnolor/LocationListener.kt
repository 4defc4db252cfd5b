package talnolor

import de.talnolor.data.Location

/**
 * A listener of a [LocationRequestService]: gets the locations a search found, besides the
 * failure, finish and cancel calls of every request listener.
 */
interface LocationListener : BaseListener {
    fun onLocations(locations: List<Location>)
}
