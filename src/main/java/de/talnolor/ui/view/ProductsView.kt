package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import talnolor.Connection

/**
 * The products row of a [ConnectionView] (inflated from its `products` stub): the names of the
 * connection's journey sections.
 */
open class ProductsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SimpleProductsView(context, attrs) {

    /** Shows the products of [connection]; [flags] are the display flags the row was given. */
    open fun setConnection(connection: Connection?, flags: Int) {
        setConnection(connection)
    }

    /** The height of one line of products; the time rows beside it are made at least this high. */
    open fun getRowHeight(): Int = lineHeight + paddingTop + paddingBottom
}
