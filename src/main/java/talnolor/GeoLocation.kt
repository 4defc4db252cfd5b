package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A coordinate as the sales platform sends it (start and end of a usage, pick-up point).
 */
@Serializable
@SerialName("de.talnolor.spf.service.GeoLocation")
data class GeoLocation(
    val lat: Double? = null,
    val lng: Double? = null
)
