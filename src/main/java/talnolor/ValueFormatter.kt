package talnolor

/**
 * Formats the values of a booking's details for display: plain texts, numbers (durations in
 * minutes), prices and elapsed times in seconds. Each value may be missing, which gives null.
 */
interface ValueFormatter {
    fun formatString(s: String?): String?

    fun formatNumber(integer: Int?): String?

    fun formatPrice(integer: Int?, s: String?): String?

    fun formatTime(integer: Int?): String?
}

/** The name the booking view models give their [ValueFormatter]. */
typealias BookingTexts = ValueFormatter
