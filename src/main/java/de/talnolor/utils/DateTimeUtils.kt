package de.talnolor.utils

import org.joda.time.DateTime

/**
 * Provides time related functions to application code.
 * Use [newDateTime] and [currentTimeMillis] to construct DateTime/time stamps.
 * Use [setClock] to provide a custom clock implementation.
 * To reset, use [setSystemClock]
 */
object DateTimeUtils {

    /**
     * Both currentTimeMillis and newDateTime read the time only through this field, so replacing
     * it changes both at once.
     */
    private var clock: Clock = SystemClock()

    /**
     * Returns the current time in milliseconds.
     */
    @JvmStatic
    val currentTimeMillis: Long
        get() = clock.currentTimeMillis()

    /**
     * Creates a new DateTime object using the current time.
     */
    @JvmStatic
    fun newDateTime(): DateTime {
        return DateTime(clock.currentTimeMillis())
    }

    /**
     * Sets the clock instance to be used
     * by subsequent calls to [newDateTime] and [currentTimeMillis].
     */
    @JvmStatic
    fun setClock(newClock: Clock) {
        clock = newClock
    }

    /**
     * Resets the clock instance to the system clock.
     */
    @JvmStatic
    fun setSystemClock() {
        // Each reset installs a new SystemClock and drops any clock set before.
        clock = SystemClock()
    }
}
