/*
 * Formats strings, numbers, prices and durations for display using the context's resources. A null
 * input always gives null.
 */
package talnolor

import android.content.Context

import de.talnolor.spf.R
import de.talnolor.utils.getCurrencyString
import de.talnolor.utils.toStringWithLeadingZeros

abstract class PriceFormatter(val context: Context) : ValueFormatter {
    override fun formatString(s: String?): String? =
        s

    override fun formatNumber(integer: Int?): String? =
        integer?.toString()

    /**
     * A null amount gives null. With an amount present, formatCurrency's result is inserted into
     * the price format string.
     */
    override fun formatPrice(integer: Int?, s: String?): String? =
        if (integer == null) {
            null
        } else {
            context.getString(
                R.string.haf_xbook_booking_price_format,
                formatCurrency(integer, s)
            )
        }

    /**
     * The input is in seconds. For example, 3725 gives hours 1, minutes 2 and seconds 5, printed
     * as "1:02:05". The hours part and its colon are left out when hours is 0.
     */
    override fun formatTime(integer: Int?): String? =
        integer?.let { time ->
            val hours = time / 3600
            val minutes = (time / 60) % 60
            val seconds = time % 60
            "${hours.takeIf { it != 0 }?.toString()?.let { "$it:" } ?: ""}${minutes.toStringWithLeadingZeros(2)}:${seconds.toStringWithLeadingZeros(2)}"
        }

    /**
     * Returns null if either the amount or the currency is missing.
     */
    fun formatCurrency(integer: Int?, s: String?): String? =
        if (integer == null || s == null) {
            null
        } else {
            context.getCurrencyString(integer, s)
        }
}
