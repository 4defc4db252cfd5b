/*
 * Tells DiffUtil that two RSS items are the same entry when their ids match, and unchanged when
 * they are equal.
 */
package talnolor

import de.talnolor.data.rss.RssItem

import androidx.recyclerview.widget.DiffUtil

class RssItemDiffCallback : DiffUtil.ItemCallback<RssItem>() {
    override fun areItemsTheSame(
        oldItem: RssItem,
        newItem: RssItem,
    ): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(
        oldItem: RssItem,
        newItem: RssItem,
    ): Boolean {
        // Any difference that equals reports counts as a content change.
        return oldItem == newItem
    }
}
