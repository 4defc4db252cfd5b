/*
 * Holds integer latitude and longitude bounds plus an optional id, with every bound defaulting to
 * -1.
 */
package de.talnolor.maps.pojo

import kotlinx.serialization.Serializable

@Serializable(with = BoundingBoxSerializer::class)
data class BoundingBox(
    val minLatitude: Int = -1,
    val maxLatitude: Int = -1,
    val minLongitude: Int = -1,
    val maxLongitude: Int = -1,
    val id: String? = null
)
