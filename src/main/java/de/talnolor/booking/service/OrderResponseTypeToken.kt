package de.talnolor.booking.service

import e.a.a.k.g

/**
 * Subclassing keeps OrderResponseDto readable through genericSuperclass at run time.
 */
internal class OrderResponseTypeToken : g<OrderResponseDto>()
