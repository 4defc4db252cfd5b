package de.talnolor.utils

/** The source of the current time used by [DateTimeUtils]; replaceable, e.g. by a fixed time. */
interface Clock {
    /** The current time in milliseconds since the epoch. */
    fun currentTimeMillis(): Long
}

/** The device's clock. */
class SystemClock : Clock {
    override fun currentTimeMillis(): Long = System.currentTimeMillis()
}
