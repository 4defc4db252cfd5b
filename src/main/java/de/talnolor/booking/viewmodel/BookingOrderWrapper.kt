package de.talnolor.booking.viewmodel

import de.talnolor.booking.service.OrderResponseDto

/** A loaded order; [id] names its usage for the usage and operation requests. */
class BookingOrderWrapper(val order: OrderResponseDto) {
    val id: String?
        get() = order.id ?: order.orderNumber
}
