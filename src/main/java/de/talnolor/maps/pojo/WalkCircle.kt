package de.talnolor.maps.pojo

import kotlinx.serialization.Serializable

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
