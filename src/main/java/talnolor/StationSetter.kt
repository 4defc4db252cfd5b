package talnolor

import de.talnolor.data.Location

/**
 * Takes the station picked for a request, or null to clear it, with the radius in metres to
 * search around it.
 */
fun interface StationSetter {
    fun setStation(location: Location?, radius: Int)
}
