package de.talnolor.booking.service

import e.a.a.k.g

/**
 * Subclassing keeps OfferResponseDto readable through genericSuperclass at run time.
 */
internal class OfferResponseTypeToken : g<OfferResponseDto>()
