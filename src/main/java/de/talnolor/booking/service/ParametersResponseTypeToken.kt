package de.talnolor.booking.service

import e.a.a.k.g

/**
 * Subclassing keeps ParametersResponseDto readable through genericSuperclass at run time.
 */
internal class ParametersResponseTypeToken : g<ParametersResponseDto>()
