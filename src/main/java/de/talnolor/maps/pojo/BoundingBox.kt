package de.talnolor.maps.pojo

import talnolor.dw2

/**
 * As a data class, equality includes id, so equal coordinates with different ids differ.
 */
@dw2(with = BoundingBoxSerializer::class)
data class BoundingBox(
    val minLatitude: Int = -1,
    val maxLatitude: Int = -1,
    val minLongitude: Int = -1,
    val maxLongitude: Int = -1,
    val id: String? = null
)
