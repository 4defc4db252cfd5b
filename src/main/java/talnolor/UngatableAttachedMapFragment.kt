package talnolor

import de.talnolor.map.viewmodel.MapViewModel

/**
 * A screen that shows its content on a map while it is attached to one (the request screens with
 * a map beside or above them): [attachToMap] puts the screen's locations on the map, and
 * [detachFromMap] takes them off again.
 */
abstract class UngatableAttachedMapFragment : TalnolorScreen() {

    /**
     * Shows this screen's content on the map of [viewModel]; false when there is nothing to show,
     * then the screen stays detached.
     */
    abstract fun attachToMap(viewModel: MapViewModel): Boolean

    /** Reverses [attachToMap]. */
    abstract fun detachFromMap(viewModel: MapViewModel)
}
