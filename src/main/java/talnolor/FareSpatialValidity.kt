package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Where a booked fare is valid: the indexes of its tariff zones and of its start and end
 * locations in the booking result's common fare data. Missing fields decode as null.
 */
@Serializable
@SerialName("de.talnolor.data.FareSpatialValidity")
data class FareSpatialValidity(
    @JvmField
    val zones: List<Int>? = null,
    @JvmField
    val endIndex: Int? = null,
    @JvmField
    val startIndex: Int? = null
)
