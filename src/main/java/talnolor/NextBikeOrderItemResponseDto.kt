package talnolor

import kotlinx.serialization.Serializable

/**
 * Both fields default to null, so either may be missing from the payload.
 */
@Serializable
data class NextBikeOrderItemResponseDto(
    override val offer: ServiceOrderItemOfferDto<OfferRequestProperties, NextbikeOfferProperties>? = null,
    override val bookingInformation: BookingInformationDto<NextbikeBookingProperties>? = null,
) : ServiceOrderItemResponseDto()
