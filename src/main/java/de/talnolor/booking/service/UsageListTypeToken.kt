package de.talnolor.booking.service

import e.a.a.k.g

/**
 * Subclassing keeps UsageListDto readable through genericSuperclass; the cast below relies on it.
 */
internal class UsageListTypeToken : g<UsageListDto>()
