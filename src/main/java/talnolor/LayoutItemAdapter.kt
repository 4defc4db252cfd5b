package talnolor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A list adapter whose rows all show the layout [layoutResId]; subclasses give the item count and
 * fill a row's view for its position in [bind] (also reached as [bindView] or
 * [onBindViewHolder] with the row's view).
 */
abstract class LayoutItemAdapter(private val layoutResId: Int) : RecyclerView.Adapter<LayoutItemAdapter.ItemViewHolder>() {

    /** Holds the view of one row. */
    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
        ItemViewHolder(LayoutInflater.from(parent.context).inflate(layoutResId, parent, false))

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        bind(holder.itemView, position)
    }

    /** Fills [binding], the view of the row at [position]. */
    open fun bind(binding: View, position: Int) {
        bindView(binding, position)
    }

    /** Fills [view], the view of the row at [position]. */
    open fun bindView(view: View, position: Int) {
        onBindViewHolder(view, position)
    }

    /** Fills [itemView], the view of the row at [position]. */
    open fun onBindViewHolder(itemView: View, position: Int) {
    }
}
