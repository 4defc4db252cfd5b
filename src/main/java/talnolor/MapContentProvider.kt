package talnolor

import de.talnolor.map.viewmodel.MapViewModel

/**
 * A screen whose content (e.g. a connection) can be put on a shared map and taken off again.
 */
interface MapContentProvider {
    /** Puts the content on the map of [model]; true when the provider handled the request. */
    fun showContent(model: MapViewModel): Boolean

    /** Takes the content off the map of [model]; a null model is ignored. */
    fun hideContent(model: MapViewModel?)
}
