package talnolor

import de.talnolor.data.Location

/**
 * The location history of [LocationRegistry] as the startup task fills it with the app's initial
 * locations.
 */
object LocationHistory {
    @JvmStatic
    fun getInstance(): LocationHistory = this

    /**
     * Puts [locations] into the history, the first one on top; locations already in the history
     * keep their entry.
     */
    fun setInitialLocations(locations: List<Location>) {
        val history = LocationRegistry.getLocationHistory()
        for (location in locations.asReversed()) {
            if (history.find(location) == null) {
                history.put(KeyedData(null, location))
            }
        }
    }
}
