/*
 * Holds a location layer's serialized data: every field but id is optional, geoFeature goes
 * through GeoFeatureSerializer, and the zoom bounds stay mutable for Zoomable.
 */
package de.talnolor.maps.pojo

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("LocationLayer")
data class LocationLayerSurrogate(
    val haitiKey: String? = null,
    val nameKey: String? = null,
    val iconKey: String? = null,
    val productMask: Int? = null,
    val poiCategory: List<String> = listOf(),
    @Serializable(with = GeoFeatureSerializer::class)
    val geoFeature: GeoFeature? = null,
    val id: String,
    val filterAttribute: String? = null,
    override var minZoomlevel: Int? = null,
    override var maxZoomlevel: Int? = null
) : Zoomable {
    /**
     * True only when id is non-empty and every other field keeps its default; id "x" alone gives
     * true, but adding minZoomlevel 5 gives false.
     */
    fun hasOnlyID() = id.isNotEmpty() &&
            haitiKey == null && nameKey == null && iconKey == null && productMask == null
            && filterAttribute == null && minZoomlevel == null && maxZoomlevel == null && geoFeature == null && poiCategory.isEmpty()
}
