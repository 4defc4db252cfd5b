package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Order item of the e-car and e-bike sharing provider ("stadtmobil_emobil"): the station offer and
 * its booking information. Both fields may be missing.
 */
@Serializable
@SerialName("de.talnolor.spf.service.EmobilOrderItemResponseDto")
data class EmobilOrderItemResponseDto(
    override val offer: OrderItemOfferDto<OfferRequestProperties, CasixOfferProperties>? = null,
    override val bookingInformation: BookingInformationDto<CasixBookingProperties>? = null
) : OrderItemResponseDto()
