package de.talnolor.ui.takemethere.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import de.talnolor.data.takemethere.TakeMeThereItem

/**
 * One take-me-there item: its name; a click hands the item to the item click listener.
 */
class TakeMeThereItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    fun interface ItemClickListener {
        fun onItemClick(item: TakeMeThereItem)
    }

    var item: TakeMeThereItem? = null
        private set

    fun setItem(item: TakeMeThereItem, listener: ItemClickListener?) {
        this.item = item
        text = item.name
        setOnClickListener { listener?.onItemClick(item) }
    }
}
