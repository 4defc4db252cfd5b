package de.talnolor.booking.service

import e.a.a.k.g

/**
 * Subclassing keeps UsageOperationDto readable through genericSuperclass at run time.
 */
internal class UsageOperationTypeToken : g<UsageOperationDto>()
