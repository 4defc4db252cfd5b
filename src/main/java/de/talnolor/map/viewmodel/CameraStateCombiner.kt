/*
 * Combines a camera event, a map style and a tracking flag into a camera mode for the map.
 */
package de.talnolor.map.viewmodel

import de.talnolor.maps.events.CameraEvent
import de.talnolor.utils.livedata.Event
import talnolor.CameraMode

object CameraStateCombiner : (Event<CameraEvent>?, String?, Boolean?) -> CameraMode {
    override fun invoke(cameraEvent: Event<CameraEvent>?, mapStyle: String?, hasLocationTracking: Boolean?) = when {
        mapStyle == null -> CameraMode.NONE
        // A null tracking flag counts as off and a null event as no user interaction, so either
        // case leads to FOLLOW.
        hasLocationTracking != true && cameraEvent?.peekContent()?.userInteraction != true -> CameraMode.FOLLOW
        else -> CameraMode.FREE
    }
}
