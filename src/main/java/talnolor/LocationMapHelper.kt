package talnolor

import de.talnolor.map.viewmodel.MapViewModel

/**
 * Shows locations picked elsewhere (e.g. in a location search) on the map of [mapViewModel].
 */
open class LocationMapHelper(val mapViewModel: MapViewModel) {

    /** Receives a picked location; the helper's map shows it. */
    open inner class LocationResultListener {
        val mapHelper: LocationMapHelper get() = this@LocationMapHelper
    }
}
