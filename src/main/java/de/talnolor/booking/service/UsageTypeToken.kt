package de.talnolor.booking.service

import e.a.a.k.g

/**
 * Subclassing keeps UsageDto readable through genericSuperclass at run time.
 */
internal class UsageTypeToken : g<UsageDto>()
