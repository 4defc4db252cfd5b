/*
 * Mirrors GeoFeature as the serialized form named GeoFeature, where query, provider and type may
 * be left out.
 */
package de.talnolor.maps.pojo

import talnolor.AreaType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("GeoFeature")
internal data class GeoFeatureSurrogate(
    val id: String,
    val query: String? = null,
    val provider: String? = null,
    val type: AreaType? = null,
) {
    /**
     * Null and empty query or provider count alike, so id "a" with query "" is id-only.
     */
    fun hasOnlyID(): Boolean = id.isNotEmpty() && (query == null || query.isEmpty()) && (provider == null || provider.isEmpty()) && type == null
}
