package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import talnolor.DispatchRunnable

/**
 * Holds a list and an empty view (its first and second child) and shows exactly one of them:
 * the empty view while [isEmpty], the list otherwise.
 */
open class EmptyAdapterView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    lateinit var listView: View
    lateinit var emptyView: View

    /** Setting it updates which child is shown. */
    var isEmpty: Boolean = true
        set(value) {
            field = value
            if (childCount >= 2) post(DispatchRunnable(this, 26))
        }

    override fun onFinishInflate() {
        super.onFinishInflate()
        if (childCount >= 2) {
            listView = getChildAt(0)
            emptyView = getChildAt(1)
            DispatchRunnable(this, 26).run()
        }
    }
}
