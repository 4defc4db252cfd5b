/*
 * Keeps a row of item views in step with the store. setListener records the callbacks and at once
 * draws the store's current list, and while the view is attached to a window the store's live list
 * reruns the same rebuild on every change. Each rebuild drops all children and adds one view per
 * item, then the edit entry last, so no child outlives a rebuild.
 */
package de.talnolor.ui.takemethere.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import de.talnolor.data.takemethere.TakeMeThereItem
import de.talnolor.data.takemethere.TakeMeThereStore
import de.talnolor.tracking.Webbug

/**
 * The user's take-me-there items (TakeMeThereStore) in a row, followed by an edit button. A click
 * on an item goes to the listener, the edit button to the edit listener.
 */
class TakeMeThereView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    interface Listener {
        fun onItemClick(view: View, item: TakeMeThereItem)
    }

    interface OnItemClickListener {
        fun onItemClick(view: View?, item: TakeMeThereItem)
    }

    private var listener: Listener? = null
    private var editListener: View.OnClickListener? = null
    /**
     * When non-null, each item click also sends a tracking event named after this key, e.g. key
     * "home" gives "home-takemethere-pressed".
     */
    private var trackingKey: String? = null

    /** Shows each new list of the store. */
    val observer = Observer<List<TakeMeThereItem>> { items -> showItems(items) }

    fun setListener(listener: Listener?, editListener: View.OnClickListener?, trackingKey: String?) {
        this.listener = listener
        this.editListener = editListener
        this.trackingKey = trackingKey
        showItems(TakeMeThereStore.getInstance().all)
    }

    private fun showItems(items: List<TakeMeThereItem>?) {
        removeAllViews()
        // A null list shows no items but still adds the edit entry.
        items.orEmpty().forEach { item ->
            addView(TakeMeThereItemView(context).apply {
                setItem(item) { clicked ->
                    trackingKey?.let { Webbug.trackEvent("$it-takemethere-pressed") }
                    // Here this is the item view that was clicked, and it is passed on as the
                    // listener's view.
                    listener?.onItemClick(this, clicked)
                }
            })
        }
        if (editListener != null) {
            addView(TakeMeThereItemView(context).apply {
                setText(de.talnolor.spf.R.string.haf_nav_title_edit_take_me)
                setOnClickListener(editListener)
            })
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // observeForever is not tied to a lifecycle, so the matching removal in
        // onDetachedFromWindow is what stops the store from updating this view after detach.
        TakeMeThereStore.getInstance().allLive.observeForever(observer)
    }

    override fun onDetachedFromWindow() {
        TakeMeThereStore.getInstance().allLive.removeObserver(observer)
        super.onDetachedFromWindow()
    }
}
