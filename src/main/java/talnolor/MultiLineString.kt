/*
 * Serializable geometry of several lines, each a list of points encoded through
 * GeoPointSerializer.
 */
package talnolor

import de.talnolor.data.GeoPoint
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * SerialName gives the type name written as the discriminator when this is encoded
 * polymorphically.
 */
@Serializable
@SerialName("MultiLineString")
data class MultiLineString(
    val coordinates: List<List<@Serializable(with = GeoPointSerializer::class) GeoPoint>>
) : GeometryObject()
