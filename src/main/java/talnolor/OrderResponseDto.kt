/*
 * Declares the serialized shape of an order response under a fixed serial name; fields with
 * defaults may be missing from input.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Items are read and written through OfferSerializerSelector.
 */
@Serializable
@SerialName("de.talnolor.spf.service.OrderResponseDto")
data class OrderResponseDto(
    val id: Long? = null,
    val createdAt: String? = null,
    val orderNumber: String,
    val orderProcessId: String,
    val primaryMerchant: String? = null,
    val states: List<String>,
    val customer: OrderServiceCustomerDto,
    val items: List<@Serializable(with = OfferSerializerSelector::class) OrderItemResponseDto>,
    val totalPriceWithTax: Int,
    val deviceId: String? = null,
)
