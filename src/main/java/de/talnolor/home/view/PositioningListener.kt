package de.talnolor.home.view

import de.talnolor.positioning.GeoPositioning

/**
 * A home module that uses the current position; the home screen passes every result of its
 * location request on. position is null unless the state is FOUND.
 */
interface PositioningListener {

    enum class PositionState {
        FOUND,
        ERROR_NOTFOUND,
        ERROR_INACTIVE,
        TIMEOUT
    }

    fun onPositionUpdate(position: GeoPositioning?, positionState: PositionState, positionUpdateRequested: Boolean)
}
