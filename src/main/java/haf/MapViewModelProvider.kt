package haf

import de.talnolor.map.viewmodel.MapViewModel

/**
 * Supplies the view model of the map that is shown, if any.
 */
interface MapViewModelProvider {
    fun getActiveMapViewModel(): MapViewModel?
}
