package de.talnolor.booking.service

import e.a.a.k.g

/**
 * Subclassing keeps OrderStatusResponseDto readable through genericSuperclass at run time.
 */
internal class OrderStatusResponseTypeToken : g<OrderStatusResponseDto>()
