package de.talnolor.booking.service

import e.a.a.k.g

/**
 * Subclassing keeps OperationsDto readable through genericSuperclass at run time.
 */
internal class OperationsTypeToken : g<OperationsDto>()
