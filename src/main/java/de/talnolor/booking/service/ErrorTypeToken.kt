package de.talnolor.booking.service

import e.a.a.k.g

/**
 * Subclassing keeps ErrorDto readable through genericSuperclass; parseError depends on it.
 */
internal class ErrorTypeToken : g<ErrorDto>()
