package talnolor

import de.talnolor.data.Location

/**
 * Keeps the location a map screen has selected and the size in pixels its marker is drawn with
 * (the flyout listener keeps half a marker clear when it moves the map).
 */
class MapLocationManager(val markerSize: Int) {

    /** The location selected on the map, null when none is. */
    var selectedLocation: Location? = null
        private set

    /** Selects [location]; null clears the selection. */
    fun set(location: Location?) {
        selectedLocation = location
    }
}
