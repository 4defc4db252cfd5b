package haf

import de.talnolor.map.viewmodel.MapViewModel

/**
 * Supplies the view model of the map that is shown, if any.
 */
interface ConnectionProvider {
    fun getActiveMapViewModel(): MapViewModel?
}
