/*
 * Identifies a geographic feature by id, with optional query, provider and area type, and is
 * serialized through GeoFeatureSerializer.
 */
package de.talnolor.maps.pojo

import talnolor.AreaType
import kotlinx.serialization.Serializable

@Serializable(with = GeoFeatureSerializer::class)
data class GeoFeature internal constructor(
    val id: String,
    val query: String?,
    val provider: String? = null,
    val type: AreaType? = null,
)
