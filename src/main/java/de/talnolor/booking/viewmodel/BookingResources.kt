/*
 * Formats a booking's usage text, elapsed time, duration, price and Nextbike tariff through
 * Android string resources. It sits behind BookingResourceProvider, so PriceFormatter and
 * BookingUtils.formatPrice depend only on that interface.
 */
package de.talnolor.booking.viewmodel

import android.content.Context
import android.text.format.DateUtils
import de.talnolor.booking.R
import de.talnolor.utils.getCurrencyString

/** Texts of a booking's usage, price and times. */
interface BookingResourceProvider {
    fun formatUsageText(info: String?): String?
    fun formatElapsed(seconds: Int?): String?
    fun formatDuration(seconds: Int?): String?
    fun formatPrice(amount: Int?, currency: String?): String?
}

open class BookingResources(@JvmField val context: Context) : BookingResourceProvider {

    override fun formatUsageText(info: String?): String? = info

    /**
     * DateUtils.formatElapsedTime gives MM:SS below an hour and H:MM:SS above; 125 seconds gives
     * "02:05".
     */
    override fun formatElapsed(seconds: Int?): String? = seconds?.let { DateUtils.formatElapsedTime(it.toLong()) }

    override fun formatDuration(seconds: Int?): String? =
        seconds?.let { context.getString(R.string.haf_xbook_booking_duration, DateUtils.formatElapsedTime(it.toLong())) }

    /**
     * Null unless both amount and currency are given; the amount is passed to getCurrencyString as
     * is.
     */
    override fun formatPrice(amount: Int?, currency: String?): String? =
        if (amount == null || currency == null) null
        else context.getString(R.string.haf_xbook_booking_price_format, context.getCurrencyString(amount, currency))

    /** Nextbike's tariff: free minutes, price per interval, interval minutes. */
    fun formatTariff(freeTimeInSec: Int, price: Int, intervalInSec: Int): String =
        context.getString(
            if (freeTimeInSec > 0) R.string.haf_xbook_nextbike_tariff_info_with_free_time else R.string.haf_xbook_nextbike_tariff_info,
            freeTimeInSec / 60,
            context.getCurrencyString(price, "EUR"),
            intervalInSec / 60
        )
}

class TierBookingHelper(context: Context) : BookingResources(context)

class BookingNumberFormatter(@JvmField val context: Context)

/** Formats one price of a range with the currency [currency]. */
class PriceFormatter(private val formatter: BookingResourceProvider, private val currency: String?) {
    /**
     * Keeps the currency fixed for every amount of a range.
     */
    fun format(amount: Int?): String? = formatter.formatPrice(amount, currency)
}

object BookingUtils {
    /** "from – to", or the single price when both are the same or one is missing. */
    @JvmStatic
    fun formatPrice(from: Int?, to: Int?, formatter: PriceFormatter): String {
        val fromText = formatter.format(from)
        val toText = formatter.format(to)
        // Checks the formatted texts first, then compares the raw amounts. From 250 and to 250
        // give one price, from null gives only the to price, and both null give "".
        return when {
            fromText == null -> toText ?: ""
            toText == null || from == to -> fromText
            else -> "$fromText – $toText"
        }
    }
}
