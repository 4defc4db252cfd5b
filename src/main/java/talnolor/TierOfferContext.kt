/*
 * Serializable offer request properties that hold a position and a vehicle id under a fixed serial
 * name.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.spf.service.TierOfferContext")
data class TierOfferContext(
    val lat: Double,
    val lng: Double,
    val vehicleId: String
) : OfferRequestProperties()
