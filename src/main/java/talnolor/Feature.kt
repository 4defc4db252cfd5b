package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * Represents a feature. Is itself a GeoJsonObject.
 * @property geometry a Geometry of this feature, can be null
 * @property properties the properties of this feature, can be null
 * @see GeoJsonObject
 */
@Serializable
@SerialName("Feature")
data class Feature(
    val geometry: GeometryObject? = null,
    val properties: JsonObject? = null
) : GeoJsonObject()
