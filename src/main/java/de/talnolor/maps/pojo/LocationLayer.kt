/*
 * Describes one map location layer: lookup keys, product mask, POI categories, geo feature, filter
 * and zoom range, with only id required, converted through LocationLayerSerializer.
 */
package de.talnolor.maps.pojo

import kotlinx.serialization.Serializable

@Serializable(with = LocationLayerSerializer::class)
data class LocationLayer(
    val haitiKey: String? = null,
    val nameKey: String? = null,
    val iconKey: String? = null,
    val productMask: Int? = null,
    val poiCategory: List<String> = emptyList(),
    val geoFeature: GeoFeature? = null,

    val id: String,
    val filterAttribute: String? = null,

    override var minZoomlevel: Int? = null,
    override var maxZoomlevel: Int? = null
) : Zoomable
