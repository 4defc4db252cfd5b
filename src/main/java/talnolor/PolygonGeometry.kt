/*
 * Serializable polygon geometry tagged "Polygon". Each inner coordinate list is one sub-polygon,
 * encoded with GeoPointSerializer.
 */
package talnolor

import de.talnolor.data.GeoPoint
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("Polygon")
data class Polygon internal constructor(
    /**
     * Array of Sub-Polygons
     */
    val coordinates: List<List<@Serializable(with = GeoPointSerializer::class) GeoPoint>>
) : GeometryObject()
