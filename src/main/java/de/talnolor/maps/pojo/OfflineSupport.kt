package de.talnolor.maps.pojo

import kotlinx.serialization.Serializable

/**
 * Tiles of a map mode that ship with the app in the package [basePackage], for the zoom levels
 * between [minZoomlevel] and [maxZoomlevel].
 */
@Serializable
data class OfflineSupport(
    val basePackage: String = "",
    override var minZoomlevel: Int? = null,
    override var maxZoomlevel: Int? = null
) : Zoomable
