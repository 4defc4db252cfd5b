package de.talnolor.booking.service

import e.a.a.k.g

/**
 * Subclassing keeps Unit readable through genericSuperclass despite type erasure.
 */
internal class UnitTypeToken : g<Unit>()
