/*
 * Serializable order item response whose offer carries Nextbike offer properties, which are read
 * and written through their own serializer. Both the offer and the booking information default to
 * null when missing from the input.
 */
package talnolor

import de.talnolor.booking.service.NextbikeOfferProperties
import de.talnolor.booking.service.NextbikeOfferPropertiesSerializer
import kotlinx.serialization.Serializable

@Serializable
data class NextBikeOrderItemResponseDto(
    override val offer: OrderItemOfferDto<OfferRequestProperties, @Serializable(with = NextbikeOfferPropertiesSerializer::class) NextbikeOfferProperties>? = null,
    override val bookingInformation: BookingInformationDto<BookResponseProperties>? = null,
) : OrderItemResponseDto()
