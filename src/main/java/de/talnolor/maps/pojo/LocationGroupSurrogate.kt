/*
 * Mirrors LocationGroup's fields with a generated serializer so LocationGroupSerializer can
 * delegate to it without recursing.
 */
package de.talnolor.maps.pojo

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("LocationGroup")
internal data class LocationGroupSurrogate(
    val url: String? = null,
    var locationLayer: List<LocationLayer> = emptyList(),
    val id: String,
    val useGeoFeatureRequest: Boolean = false,
    val alternativeProvider: String? = null
) {
    fun hasOnlyID(): Boolean {
        // True only when the id is non-empty and every other field keeps its default.
        return id.isNotEmpty() && !useGeoFeatureRequest && alternativeProvider == null && locationLayer.isEmpty() && url == null
    }
}
