package talnolor

import de.talnolor.map.viewmodel.MapViewModel

/**
 * A screen that shows its location on a map it hosts; told when the map's view model is bound to
 * it and unbound again.
 */
interface LocationMapHost {

    /** Returns true when the host put its content on the map. */
    fun onMapViewModelBound(viewModel: MapViewModel?): Boolean

    fun onMapViewModelUnbound(viewModel: MapViewModel?)
}
