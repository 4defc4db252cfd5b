package talnolor

import androidx.recyclerview.widget.RecyclerView

/**
 * A screen listing entries; ChangeDispatcher kind 4 hands it the current entries.
 */
interface EntriesFragment {
    val adapter: Adapter

    /** Shows [items]; null shows none. */
    abstract class Adapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var items: List<ListEntry>? = null

        override fun getItemCount(): Int = items?.size ?: 0
    }
}
