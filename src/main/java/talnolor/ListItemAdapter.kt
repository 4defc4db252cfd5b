package talnolor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.data.Location

/**
 * The rows of a history list: one per entry (HistoryEntry) of a history store, labelled by its
 * data. A tap on a row goes to [listener].
 */
open class ListItemAdapter<T> : RecyclerView.Adapter<ListItemAdapter.ItemViewHolder>() {

    fun interface OnItemClickListener<T> {
        fun onItemClick(view: View, item: HistoryEntry<T>)
    }

    var items: List<HistoryEntry<T>> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /** Gets the taps on the rows; its type parameter is that of the entries shown. */
    var listener: OnItemClickListener<*>? = null

    /** Shows the entries of a store, without those marked excluded. */
    @Suppress("UNCHECKED_CAST")
    fun update(entries: List<HistoryEntry<*>>?) {
        items = (entries ?: emptyList()).filterNot { it.isExcluded } as List<HistoryEntry<T>>
    }

    class ItemViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false) as TextView
        return ItemViewHolder(view)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = items[position]
        holder.textView.text = describe(item.data)
        holder.textView.setOnClickListener { v -> (listener as OnItemClickListener<T>?)?.onItemClick(v, item) }
    }

    override fun getItemCount(): Int = items.size

    /** The label of an entry: a location's name, a request's or connection's start and destination. */
    open fun describe(data: T): CharSequence = when (data) {
        is Location -> data.name ?: ""
        is RequestParams -> listOfNotNull(data.start?.name, data.target?.name).joinToString(" - ")
        is AbstractRequestParams -> data.start?.name ?: ""
        is Connection -> listOfNotNull(data.departureStop?.location?.name, data.arrivalStop?.location?.name).joinToString(" - ")
        else -> data?.toString() ?: ""
    }
}
