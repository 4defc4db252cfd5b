/*
 * Formats a price given in hundredths in the default locale and places it in a string resource
 * named by prefix plus upper-cased currency code, or else appends the code.
 */
package de.talnolor.utils

import android.content.Context

import java.text.NumberFormat
import java.util.Locale

@JvmOverloads
fun Context.getCurrencyString(price: Int, currency: String?, resourcePrefix: String = "haf_currency_"): String {
    val nf = NumberFormat.getInstance()
    nf.minimumFractionDigits = 2
    // Negative prices give an empty number; 1250 becomes "12.50" in an English locale.
    val priceString = if (price >= 0) nf.format(price / 100F) else ""
    if (currency != null) {
        try {
            val resourceName = resourcePrefix + currency.uppercase(Locale.ROOT)
            val resourceId = resources.getIdentifier(resourceName, "string", packageName)
            if (resourceId != 0) {
                return getString(resourceId, priceString)
            }
        } catch (t: Throwable) {
            // do nothing
        }
        // Reached when no such resource exists or the lookup threw.
        return "$priceString $currency"
    }
    return priceString
}
