package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView

/**
 * A header (e.g. "Filters") that expands and collapses the content below it on a tap: its first
 * child is the header row, every further child is shown only while expanded. Listeners hear of
 * each change.
 */
class ExpandableHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    interface OnExpandListener {
        fun onExpanded()
        fun onCollapsed()
    }

    /**
     * Scrolls the list below back to its top when the header expands or collapses, so the
     * header and the list's first entries stay in view.
     */
    class RecyclerViewExpandListener(private val recyclerView: RecyclerView?) : OnExpandListener {
        override fun onExpanded() {
            recyclerView?.scrollToPosition(0)
        }

        override fun onCollapsed() {
            recyclerView?.scrollToPosition(0)
        }
    }

    val expandListeners: MutableList<OnExpandListener> = ArrayList()

    var isExpanded = false
        private set

    init {
        orientation = VERTICAL
        setOnClickListener { setExpanded(!isExpanded) }
    }

    fun setExpanded(expanded: Boolean) {
        isExpanded = expanded
        for (i in 1 until childCount) {
            getChildAt(i).visibility = if (expanded) View.VISIBLE else View.GONE
        }
        for (listener in expandListeners) {
            if (expanded) listener.onExpanded() else listener.onCollapsed()
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        for (i in 1 until childCount) {
            getChildAt(i).visibility = if (isExpanded) View.VISIBLE else View.GONE
        }
    }
}
