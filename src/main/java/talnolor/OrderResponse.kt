package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * An order of the sales platform: its number, when it was booked, and its items (decoded by
 * provider through [OfferSerializerSelector]).
 */
@Serializable
@SerialName("de.talnolor.spf.service.OrderResponse")
data class OrderResponse(
    val orderNumber: String? = null,
    val bookingTime: String? = null,
    val items: List<@Serializable(with = OfferSerializerSelector::class) OrderItemResponseDto> = emptyList()
)
