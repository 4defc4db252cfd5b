/*
 * An open subclass of PriceFormatter that adds no members and only forwards its Context.
 */
package talnolor

import android.content.Context

open class ContextAware(context: Context) : PriceFormatter(context)
