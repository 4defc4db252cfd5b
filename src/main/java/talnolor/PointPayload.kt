/*
 * Holds a serializable point geometry stored under the serial name "Point", with one coordinate.
 * Equality and hash depend only on coordinates, so two points with equal GeoPoints are equal.
 */
package talnolor

import de.talnolor.data.GeoPoint
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("Point")
class PointPayload(val coordinates: GeoPoint) : GeometryObject() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PointPayload) return false

        if (coordinates != other.coordinates) return false

        return true
    }

    override fun hashCode(): Int {
        return coordinates.hashCode()
    }

    override fun toString(): String {
        return "Point(coordinates=$coordinates)"
    }
}
