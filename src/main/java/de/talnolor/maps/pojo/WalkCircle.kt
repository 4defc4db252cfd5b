package de.talnolor.maps.pojo

import kotlinx.serialization.Serializable
import talnolor.AppSettings

/**
 * Zoom bounds have no defaults, so decoding fails if either is missing; both radii default to
 * zero.
 */
@Serializable
data class WalkCircle(
    /**
     * gesamtradius in metern
     */
    var meterRadius: Float = 0f,

    /**
     * gesamtradius in minuten
     */
    var minuteRadius: Float = 0f,

    /**
     * ab welchem zoomlevel darf der Walkcircle angezeigt werden
     */
    var minZoomLevel: Float,

    /**
     * ab welchem zoomlevel darf der Walkcircle nicht mehr angezeigt werden
     */
    var maxZoomLevel: Float,

    /**
     * text res name
     */
    var textResName: String? = null
)

fun WalkCircle.calculateRadius(): Float {
    // Only an exact zero meter radius falls back to the minute radius.
    return if (meterRadius == 0f) minutesToMeter(minuteRadius) else meterRadius
}

private fun minutesToMeter(minutes: Float): Float {
    val walkSpeed = try {
        AppSettings.instance.preferences.getString("MAP_WALK_CIRCLE_CONVERSION_WALK_SPEED", null)?.toFloat() ?: 3.0f
    } catch (e: Exception) {
        3.0f
    }
    // Speed is taken as km/h: 3 km/h for 10 minutes gives 500 meters.
    return walkSpeed * 1000 / 60 * minutes
}
