package talnolor

import de.talnolor.map.viewmodel.MapViewModel

/**
 * Something a screen shows on a map for a while (a service area, an overlay of the map server):
 * attached to the map's view model, it adds itself, removed again, it takes away what it added.
 */
interface ServiceAreaLayer {
    fun attachTo(viewModel: MapViewModel)

    fun removeFrom(viewModel: MapViewModel)
}
