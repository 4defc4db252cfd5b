/*
 * Shows RSS items in a RecyclerView, newest first. submitList sorts each incoming list by publish
 * date before ListAdapter diffs it. Each view holder binds its item through NewsViewUtils with the
 * shared drawable and passes that item to the click callback.
 */
package talnolor

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.data.rss.RssItem
import de.talnolor.utils.Bindable

internal class RssNewsAdapter(
    private val drawable: Drawable?,
    private val onClickListener: (RssItem) -> Unit
) : ListAdapter<RssItem, RssNewsAdapter.NewsViewHolder>(RssItemDiffCallback()) {

    override fun submitList(list: List<RssItem>?) {
        // sortedWith returns a new list, so the caller's list stays unchanged; a null list is
        // passed through and clears the adapter.
        super.submitList(list?.sortedWith(PublishDateComparator()))
    }

    override fun onBindViewHolder(holder: NewsViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewsViewHolder {
        return NewsViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.haf_view_news_item_summary, parent, false),
            drawable,
            onClickListener
        )
    }

    class NewsViewHolder(
        view: View,
        private val drawable: Drawable?,
        private val onClickListener: (RssItem) -> Unit
    ) : RecyclerView.ViewHolder(view), Bindable<RssItem> {
        override fun bind(content: RssItem) {
            NewsViewUtils.bindNewsItem(itemView, content, drawable)
            // The listener is set again on every bind, so a recycled view reports its current
            // item.
            itemView.setOnClickListener { onClickListener(content) }
        }
    }

    private class PublishDateComparator : Comparator<RssItem> {
        override fun compare(a: RssItem, b: RssItem): Int {
            // The arguments are swapped to sort newest first; compareValues ranks null lowest, so
            // items without a date end up last.
            return compareValues(b.publishDate, a.publishDate)
        }
    }
}
