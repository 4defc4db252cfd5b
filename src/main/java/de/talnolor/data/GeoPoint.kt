package de.talnolor.data

import kotlinx.serialization.Serializable
import java.io.Serializable as JavaSerializable
import kotlin.math.roundToInt

/**
 * A coordinate, stored as latitude and longitude in micro-degrees (degrees * 1E6).
 */
@Serializable
class GeoPoint(val latitudeE6: Int, val longitudeE6: Int) : JavaSerializable {

    /**
     * Degrees are rounded to the nearest micro-degree.
     */
    constructor(latitude: Double, longitude: Double) : this(
        (latitude * 1E6).roundToInt(),
        (longitude * 1E6).roundToInt()
    )

    /**
     * A location keeps its coordinate as x (longitude) and y (latitude) in micro-degrees.
     */
    constructor(location: Location) : this(location.y, location.x)

    val latitude: Double
        get() = latitudeE6 / 1E6

    val longitude: Double
        get() = longitudeE6 / 1E6

    /**
     * A new location of the given type at this coordinate, without a name.
     */
    fun asLocation(type: Int): Location {
        val location = Location("", longitudeE6, latitudeE6)
        location.type = type
        return location
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GeoPoint) return false
        return latitudeE6 == other.latitudeE6 && longitudeE6 == other.longitudeE6
    }

    override fun hashCode(): Int = 31 * latitudeE6 + longitudeE6

    override fun toString(): String = "$latitude,$longitude"

    companion object {
        private const val serialVersionUID = 1L
    }
}
