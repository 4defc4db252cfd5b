package de.talnolor.maps.pojo

import kotlinx.serialization.Serializable

/**
 * The settings for a map layer
 */
@Serializable
data class SettingsLayer constructor(
    /** An id used to identify the layer */
    val id: String,
    /** Should the layer be visible on the map */
    val enabled: Boolean = false,
    /** The name of the icon resource that should be used to represent the layer */
    val iconKey: String? = null
)
