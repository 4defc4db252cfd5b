package talnolor

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView

/**
 * A list of tickets: the top sellers ([listMode] 0) or the favorites ([listMode] 1), shown in
 * [listView]. An empty list shows one placeholder item.
 */
open class TicketListFragment : TicketFragment() {
    lateinit var listView: ListView

    var listMode = 0

    /**
     * One row: its title and url, the ticket's index (-1 for none), whether it is a placeholder,
     * and whether it is a favorite.
     */
    class TicketItem(val title: String, val url: String, val index: Int, val placeholder: Boolean, val favorite: Boolean) {
        override fun toString(): String = title
    }

    class TicketAdapter(context: Context?, items: List<TicketItem>) :
        ArrayAdapter<TicketItem>(context!!, android.R.layout.simple_list_item_1, items) {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = super.getView(position, convertView, parent)
            (view as? TextView)?.text = getItem(position)?.title
            return view
        }
    }

    /** Opens the tapped ticket's url in the ticket web screen. */
    open inner class ItemClickListener : AdapterView.OnItemClickListener {
        override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
            val item = parent.getItemAtPosition(position) as TicketItem
            if (!item.placeholder) {
                MultiTaskRunnable2(this@TicketListFragment, item.url, 13).run()
            }
        }
    }

    /** Removes a favorite on long click. */
    open inner class ItemLongClickListener : AdapterView.OnItemLongClickListener {
        override fun onItemLongClick(parent: AdapterView<*>, view: View?, position: Int, id: Long): Boolean {
            val item = parent.getItemAtPosition(position) as TicketItem
            if (item.placeholder || !item.favorite) {
                return false
            }
            @Suppress("UNCHECKED_CAST")
            (parent.adapter as ArrayAdapter<TicketItem>).remove(item)
            return true
        }
    }
}
