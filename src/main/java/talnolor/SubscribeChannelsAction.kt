/*
 * A callable action that persists channel items in list order. Each item is merged with its stored
 * copy and numbered by position from 1. It is then saved and, if auto-subscribed, registered once.
 * Items whose save or registration throws are removed from the caller's list. Finally the DAO
 * drops channels outside the given channels and marks those ids subscribed.
 */
package talnolor

import android.content.Context
import android.util.Log
import de.talnolor.data.rss.RssChannel
import java.util.ArrayList

class SubscribeChannelsAction(
    private val items: MutableList<ChannelItem>,
    private val store: RssRepository,
    private val channels: List<RssChannel>,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        val channelItems = items
        val repository = store
        val appContext = context
        var index = 0
        // Loops over a copy, so the removal in the catch block does not disturb the iteration.
        for (item in channelItems.toList()) {
            // Pre-increment makes the first item position 1. Failed items still use up a number,
            // so positions can have gaps.
            val listPosition = ++index
            val stored: ChannelItem? = repository.rssDao.findChannel(item.channel.id)
            if (stored != null) {
                item.mergeFrom(stored)
                // Saves the stored entries followed by the item's own entries.
                repository.saveItems(stored.getEntries() + item.getEntries())
            }
            val channel: RssChannel = item.channel
            channel.listPosition = listPosition
            try {
                // Saved before registering, so the push id that the registration stores lands in
                // the saved row.
                repository.saveChannel(item)
                // Registration happens only when the channel is auto-subscribed and not yet
                // flagged as subscribed.
                if (channel.autoSubscribed && !channel.hasSubscribed) {
                    // The flag is set before registering, so an exception from the registrar
                    // leaves it true in memory while the item is dropped.
                    channel.hasSubscribed = true
                    RssChannelRegistrar.registerChannel(channel, appContext.applicationContext, false)
                }
            } catch (e: Exception) {
                e.message
                Log.e("SubscribeChannels", "channel not saved", e)
                // Removes the item from the caller's mutable list, so the caller sees only items
                // that were saved.
                channelItems.remove(item)
            }
        }
        // The ids come from channels, not items, so an item dropped above is still kept and marked
        // subscribed if its id appears in channels.
        val ids = ArrayList<String>(channels.size)
        for (channel in channels) ids.add(channel.id)
        repository.rssDao.deleteChannelsNotIn(ids)
        repository.rssDao.setSubscribed(ids)
    }
}
