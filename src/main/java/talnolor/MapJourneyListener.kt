package talnolor

import de.talnolor.map.viewmodel.MapViewModel

/**
 * A screen that puts a journey on a map shown beside it (e.g. on tablets) once the map's view
 * model is known, and takes it off again when the map goes.
 */
interface MapJourneyListener {
    /** True when the journey was put on the map now. */
    fun onMapViewModelAttached(mapViewModel: MapViewModel): Boolean

    fun onMapViewModelDetached(mapViewModel: MapViewModel)
}
