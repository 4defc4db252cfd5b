package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import talnolor.Connection
import talnolor.PartialSearchOptions

/**
 * The product line of a connection section in the connection details. A click asks for a partial
 * search (earlier or later) from the section on; the chosen search goes to [partialSearchListener].
 */
class ProductLineView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /**
     * Told of the partial search chosen in the dialog.
     */
    interface PartialSearchListener

    var partialSearchListener: PartialSearchListener? = null

    lateinit var connection: Connection

    /**
     * The times offered for a partial search.
     */
    val partialSearchTimes: PartialSearchOptions by lazy { PartialSearchOptions(context) }

    /**
     * Opens the partial search dialog for this line (a [talnolor.ViewClickListener] on this view);
     * set by the one who shows the line.
     */
    lateinit var clickListener: View.OnClickListener
}
