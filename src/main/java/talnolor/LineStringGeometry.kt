/*
 * Serializable line geometry whose equality, hash and text form all depend only on its ordered
 * coordinate list.
 */
package talnolor

import de.talnolor.data.GeoPoint
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("LineString")
class LineStringGeometry(
    val coordinates: List<@Serializable(with = GeoPointSerializer::class) GeoPoint>
) : GeometryObject() {

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is LineStringGeometry) return false
    // List equality compares points pairwise in order, so a reversed line counts as unequal.
    if (coordinates != other.coordinates) return false
    return true
  }

  override fun hashCode(): Int {
    return coordinates.hashCode()
  }

  override fun toString(): String {
    return "LineString(coordinates=$coordinates)"
  }
}
