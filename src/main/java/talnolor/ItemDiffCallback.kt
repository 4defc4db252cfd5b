/*
 * Lets DiffUtil pair channel rows by channel id alone, so a renamed or recounted channel keeps its
 * row.
 */
package talnolor

import androidx.recyclerview.widget.DiffUtil

class ItemDiffCallback : DiffUtil.ItemCallback<RssChannelWithUnreadCount>() {

    override fun areItemsTheSame(oldItem: RssChannelWithUnreadCount, newItem: RssChannelWithUnreadCount): Boolean {
        return oldItem.channel.id == newItem.channel.id
    }

    override fun areContentsTheSame(oldItem: RssChannelWithUnreadCount, newItem: RssChannelWithUnreadCount): Boolean {
        // Whole-object equality: any difference that equals reports makes DiffUtil rebind the
        // paired row.
        return oldItem == newItem
    }
}
