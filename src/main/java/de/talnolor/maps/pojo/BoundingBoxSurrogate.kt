/*
 * Holds a bounding box's latitude and longitude limits and an optional id in serialized form named
 * BoundingBox, with -1 meaning a limit is unset.
 */
package de.talnolor.maps.pojo

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("BoundingBox")
internal data class BoundingBoxSurrogate(
    val minLatitude: Int = -1,
    val maxLatitude: Int = -1,
    val minLongitude: Int = -1,
    val maxLongitude: Int = -1,
    val id: String? = null,
) {
    /**
     * True only when id has non-whitespace text and all four limits are still -1.
     */
    fun hasOnlyID(): Boolean = id?.isNotBlank() == true && minLatitude == -1 && maxLatitude == -1 && minLongitude == -1 && maxLongitude == -1
}
