package de.talnolor.maps.events

import de.talnolor.data.GeoPoint
import de.talnolor.maps.component.ZoomPositionBuilder

/**
 * A position of the map camera, requested or reached: a center or the bounds to show, with zoom,
 * bearing and tilt where given.
 */
interface CameraEvent {
    val center: GeoPoint?
    val bounds: Array<out GeoPoint?>?
    val zoom: Float?
    val bearing: Float?
    val tilt: Float?
    val isAnimated: Boolean

    /** True when the user moved the camera, false when the app did. */
    val userInteraction: Boolean

    fun toZoomPositionBuilder(): ZoomPositionBuilder
}
