package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Booking state of a taxi usage: the assigned vehicle and its licence plate, once known.
 */
@Serializable
@SerialName("de.talnolor.spf.service.TaxiBookingProperties")
data class TaxiBookingProperties(
    val vehicleName: String? = null,
    val licensePlate: String? = null
) : BookingStateResponseProperties()
