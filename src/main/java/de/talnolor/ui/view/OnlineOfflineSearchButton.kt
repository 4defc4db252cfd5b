package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import talnolor.DispatchingClickListener2

/**
 * The search button of the request forms. A click asks its [searchListener] for an online search.
 */
class OnlineOfflineSearchButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatButton(context, attrs) {

    /**
     * Told when a search is asked for; isOnline is false for a search in the offline data.
     */
    interface OnSearchListener {
        fun onSearch(view: View, isOnline: Boolean)

        fun onSearchRequested(view: View, isOnline: Boolean) = onSearch(view, isOnline)
    }

    /**
     * A search listener that takes the search as a change of the form's actions.
     */
    interface OnModeChangedListener : OnSearchListener {
        fun onActionsChanged(parent: View, actionsVisible: Boolean)

        override fun onSearch(view: View, isOnline: Boolean) = onActionsChanged(view, isOnline)
    }

    var searchListener: OnSearchListener? = null

    init {
        setOnClickListener(DispatchingClickListener2(this, 29))
    }

    fun setOnSearchListener(listener: OnSearchListener?) {
        searchListener = listener
    }

    fun setOnSearchListener(listener: Runnable) {
        searchListener = object : OnSearchListener {
            override fun onSearch(view: View, isOnline: Boolean) = listener.run()
        }
    }

    fun setOnSearchListener(listener: () -> Unit) {
        searchListener = object : OnSearchListener {
            override fun onSearch(view: View, isOnline: Boolean) = listener()
        }
    }
}
