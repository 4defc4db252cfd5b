/*
 * A serializable order item response holding an optional tier offer and booking information, both
 * defaulting to null.
 */
package talnolor

import kotlinx.serialization.Serializable

@Serializable
data class TierOrderItemResponseDto(
    override val offer: OrderItemOfferDto<TierOfferContext, TierOfferProperties>? = null,
    override val bookingInformation: BookingInformationDto<TierBookingProperties>? = null,
) : OrderItemResponseDto()
