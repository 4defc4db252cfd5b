/*
 * Serializable bike-rental booking state, registered under a fixed serial name so it can be chosen
 * when decoding a BookingStateResponseProperties. Every field is nullable with a null default, so
 * any missing key decodes without error.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.spf.service.NextbikeBookingStateProperties")
data class NextbikeBookingStateProperties(
    val rentalId: String? = null,
    val code: String? = null,
    val bikeType: String? = null,
    val bikeNumber: String? = null,
    val lockTypes: List<String>? = null,
    val returnViaApp: Boolean? = null,
    override val startLocation: GeoLocation? = null,
    override val endLocation: GeoLocation? = null,
    override val startTime: String? = null,
    override val endTime: String? = null
) : BookingStateResponseProperties(), TimeRangeProperties
