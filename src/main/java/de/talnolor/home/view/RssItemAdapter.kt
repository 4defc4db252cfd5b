/*
 * A RecyclerView adapter for the RSS items of one channel, used by the home RSS pager. setData
 * sorts the new items, compares them against a copy of the old list, and dispatches fine-grained
 * change events. In right-to-left layouts, every adapter position is mirrored onto the list index,
 * so the last item appears first.
 */
package de.talnolor.home.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.data.rss.RssItem
import de.talnolor.utils.AppUtils
import de.talnolor.utils.Bindable
import de.talnolor.utils.ViewUtils
import talnolor.ChannelItem
import talnolor.RssItemOrder
import talnolor.ViewClickListener
import talnolor.bindRssItem
import java.util.ArrayList
import java.util.Collections

open class RssItemAdapter(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * When true, position p maps to index size - p - 1; for example, position 0 of 5 items shows
     * index 4.
     */
    val rtl: Boolean = AppUtils.isRtl(context)

    var items: List<RssItem> = ArrayList()
    var listener: RssAdapterListener? = null

    interface RssAdapterListener

    @SuppressLint("NotifyDataSetChanged")
    open fun setData(er: ChannelItem) {
        val sortedItems = er.items
        // A copy of the previous list, taken before items is replaced, so that the diff sees the
        // old contents.
        val oldItems = ArrayList(items)
        items = sortedItems
        // Sorts the channel's list in place, so items and sortedItems are the same sorted list
        // that the diff uses.
        Collections.sort(items, RssItemOrder.COMPARATOR)
        // detectMoves is true, so reordered items are reported as moves rather than as removals
        // plus insertions.
        DiffUtil.calculateDiff(
            object : DiffUtil.Callback() {
                override fun getOldListSize(): Int {
                    return oldItems.size
                }

                override fun getNewListSize(): Int {
                    return sortedItems.size
                }

                // Uses the same mirrored index mapping as binding, so diff positions match
                // displayed positions. Contents are compared with equals.
                override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                    return oldItems[if (rtl) oldItems.size - oldItemPosition - 1 else oldItemPosition] ==
                        sortedItems[if (rtl) sortedItems.size - newItemPosition - 1 else newItemPosition]
                }

                override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                    // Items count as the same when their ids match, so an edited item is updated
                    // rather than removed and added again.
                    return oldItems[if (rtl) oldItems.size - oldItemPosition - 1 else oldItemPosition].id ==
                        sortedItems[if (rtl) sortedItems.size - newItemPosition - 1 else newItemPosition].id
                }
            }, true
        ).dispatchUpdatesTo(this)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * In right-to-left layouts, binding uses the mirrored index.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as RssItemViewHolder).bind(items[if (rtl) itemCount - position - 1 else position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return RssItemViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.haf_view_home_module_rss_item,
                parent,
                false
            )
        )
    }

    open inner class RssItemViewHolder(view: View) :
        RecyclerView.ViewHolder(view), Bindable<RssItem> {
        var item: RssItem? = null

        override fun bind(item: RssItem) {
            this.item = item
            // The image view is shown only when the item has an image whose isAvailable returns
            // true.
            itemView.bindRssItem(item, null)
            ViewUtils.setVisible(
                itemView.findViewById<ImageView>(de.talnolor.spf.R.id.news_item_image),
                item.image?.isAvailable() == true
            )
        }

        init {
            // The click listener is set once per holder, when the holder is created.
            view.setOnClickListener(ViewClickListener(this, 3))
        }
    }
}
