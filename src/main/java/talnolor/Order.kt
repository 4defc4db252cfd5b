/*
 * Wraps an order response and reads most fields from its first item; when there are no items,
 * label, detail, summary and note are null.
 */
package talnolor

data class Order(
    val orderResponseDto: OrderResponse
) {
    val label: String?
        get() = orderResponseDto.items.firstOrNull()?.bookingInformation?.bookingId

    val orderId: String? = orderResponseDto.orderNumber

    val detail: String?
        get() = orderSummary?.name

    val orderSummary: OrderItemOfferDto<*, *>?
        get() = orderResponseDto.items.firstOrNull()?.offer

    val note: String?
        get() = orderSummary?.provider
}
