package talnolor

import androidx.recyclerview.widget.RecyclerView

/**
 * Shows a list of content items (ChangeDispatcher kind 28 stores the list and refreshes).
 */
abstract class ContentListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var items: List<ContentItem> = emptyList()

    override fun getItemCount(): Int = items.size

    fun refresh() {
        notifyDataSetChanged()
    }
}
