/*
 * Declares an open PriceFormatter subclass with no added members, built from a Context.
 */
package talnolor

import android.content.Context

open class NextbikeStrings(context: Context) : PriceFormatter(context)
