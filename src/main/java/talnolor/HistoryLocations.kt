package talnolor

import de.talnolor.data.Location

/**
 * The location history kept up to date with the locations a server answer names: a stored
 * location is matched to the server's by its remote id and replaced by the server's version.
 */
object HistoryLocations {

    /** The server's locations by remote id; locations without one can't be matched and are left out. */
    fun createLocationMap(locations: List<Location>): Map<String, Location> {
        val map = LinkedHashMap<String, Location>()
        for (location in locations) {
            location.remoteId?.let { map[it] = location }
        }
        return map
    }

    /**
     * Replaces each history entry whose location the map holds, keeping its key, favourite flag
     * and time of use. With [addMissing], locations not yet in the history are added as well.
     */
    fun updateHistory(locationMap: Map<String, Location>, addMissing: Boolean) {
        val history = LocationRegistry.getLocationHistory()
        val matched = HashSet<String>()
        for (item in history.getItems()) {
            val id = item.data?.remoteId ?: continue
            val fresh = locationMap[id] ?: continue
            matched.add(id)
            history.put(KeyedData(item.key, fresh).also {
                it.valid = item.isValid
                it.timestamp = item.timestamp
            })
        }
        if (addMissing) {
            for ((id, location) in locationMap) {
                if (id !in matched) {
                    history.put(KeyedData<Location>(null, location))
                }
            }
        }
    }
}
