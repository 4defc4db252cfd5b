/*
 * Serializable MultiPolygon geometry whose coordinates nest polygons, rings and points, with each
 * point written through GeoPointSerializer.
 */
package talnolor

import de.talnolor.data.GeoPoint
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("MultiPolygon")
data class MultiPolygon(val coordinates: List<List<List<@Serializable(with = GeoPointSerializer::class) GeoPoint>>>) : GeometryObject()
