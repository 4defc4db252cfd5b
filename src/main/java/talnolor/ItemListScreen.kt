package talnolor

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

/**
 * A screen listing items; [adapter] shows them and is updated by a diff of old and new items.
 */
open class ItemListScreen : TalnolorScreen() {

    val adapter = ItemAdapter()

    class ItemAdapter : RecyclerView.Adapter<ItemAdapter.Holder>() {
        val items: MutableList<Any?> = ArrayList()

        class Holder(val textView: TextView) : RecyclerView.ViewHolder(textView)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder = Holder(TextView(parent.context))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            holder.textView.text = items[position]?.toString()
        }

        override fun getItemCount(): Int = items.size
    }

    /** Compares the old and the new items by equality. */
    class DiffCallback(val oldItems: List<Any?>, val newItems: List<Any?>) : DiffUtil.Callback() {
        override fun getOldListSize(): Int = oldItems.size
        override fun getNewListSize(): Int = newItems.size
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean = oldItems[oldItemPosition] == newItems[newItemPosition]
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean = oldItems[oldItemPosition] == newItems[newItemPosition]
    }
}
