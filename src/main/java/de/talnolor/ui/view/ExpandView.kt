package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

/**
 * A row that shows [expandedView] below its header while it is expanded.
 */
open class ExpandView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    /** The view shown while expanded; setting it replaces the previous one. */
    var expandedView: View? = null
        set(value) {
            field?.let { removeView(it) }
            field = value
            value?.let {
                addView(it)
                it.visibility = if (expanded) View.VISIBLE else View.GONE
            }
        }

    var expanded = false
        set(value) {
            field = value
            expandedView?.visibility = if (value) View.VISIBLE else View.GONE
        }

    init {
        orientation = VERTICAL
    }
}
