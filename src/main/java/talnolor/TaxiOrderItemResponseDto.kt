/*
 * Serializable taxi order item response. The offer and the booking information both default to
 * null, so either may be missing.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.spf.service.TaxiOrderItemResponseDto")
data class TaxiOrderItemResponseDto(
    override val offer: OrderItemOfferDto<TaxiRide, OfferProperties>? = null,
    override val bookingInformation: BookingInformationDto<BookingProperties>? = null
) : OrderItemResponseDto()
