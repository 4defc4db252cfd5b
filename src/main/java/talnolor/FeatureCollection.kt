package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Represents a collection of GeoJSON Feature objects
 */
@Serializable
@SerialName("FeatureCollection")
data class FeatureCollection(
    /**
     * The features of this collection
     */
    val features: List<Feature>
) : GeoJsonObject()
