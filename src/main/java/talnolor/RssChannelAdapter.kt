package talnolor

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.data.rss.RssChannel

/**
 * Lists news channels; a new list is compared with the shown one by channel id.
 */
abstract class RssChannelAdapter : ListAdapter<RssChannel, RecyclerView.ViewHolder>(ChannelDiff) {

    object ChannelDiff : DiffUtil.ItemCallback<RssChannel>() {
        override fun areItemsTheSame(oldItem: RssChannel, newItem: RssChannel): Boolean = oldItem.id == newItem.id

        override fun areContentsTheSame(oldItem: RssChannel, newItem: RssChannel): Boolean = oldItem == newItem
    }
}
