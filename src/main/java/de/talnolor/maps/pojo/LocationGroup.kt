/*
 * Holds a map location group's settings; kotlinx serialization encodes and decodes it only through
 * LocationGroupSerializer.
 */
package de.talnolor.maps.pojo

import kotlinx.serialization.Serializable

@Serializable(with = LocationGroupSerializer::class)
data class LocationGroup(
    val url: String? = null,
    var locationLayer: List<LocationLayer> = emptyList(),
    val id: String,
    val useGeoFeatureRequest: Boolean = false,
    val alternativeProvider: String? = null
)
