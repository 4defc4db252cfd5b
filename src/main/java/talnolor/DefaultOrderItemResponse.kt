/*
 * A serializable order-item response whose offer and booking fields both default to null, encoded
 * under a fixed serial name instead of its class name.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.spf.service.DefaultOrderItemResponseDto")
data class DefaultOrderItemResponseDto(
    override val offer: OrderItemOfferDto<OfferRequestProperties, OfferProperties>? = null,
    override val bookingInformation: BookingInformationDto<BookResponseProperties>? = null
) : OrderItemResponseDto()
