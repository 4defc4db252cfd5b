package talnolor

import androidx.lifecycle.LifecycleOwner
import de.talnolor.data.Location
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.view.BasicMapContent

/**
 * Takes the location picked in the map's location search and shows it selected on the map.
 */
class LocationResultObserver(
    val content: BasicMapContent,
    val owner: LifecycleOwner,
    val model: MapViewModel
) : LocationSearchFlow.LocationCallback {
    override fun onLocationSelected(location: Location?) {
        // A cancelled search gives no location and changes nothing.
        if (location != null) {
            model.select(location, true)
        }
    }
}
