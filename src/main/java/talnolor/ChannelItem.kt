package talnolor

import de.talnolor.data.rss.RssChannel
import de.talnolor.data.rss.RssItem

/**
 * A channel together with its items, as loaded from a feed or from the database.
 */
data class ChannelItem(val channel: RssChannel, var items: List<RssItem>) {

    fun getEntries(): List<RssItem> = items

    /**
     * Items are shown with pictures only when at least one of them has an image.
     */
    fun showImages(): Boolean = items.any { it.image != null }

    /**
     * Takes over what only the stored copy knows: the subscription state and push id of the
     * channel, and the read date and downloaded image of items with the same id.
     */
    fun mergeFrom(stored: ChannelItem) {
        channel.hasSubscribed = stored.channel.hasSubscribed
        if (channel.pushId.isEmpty()) {
            channel.pushId = stored.channel.pushId
        }
        val storedIcon = stored.channel.icon
        if (storedIcon != null) {
            val icon = channel.icon
            if (icon == null) channel.icon = storedIcon else if (icon.data == null && icon.url == storedIcon.url) icon.data = storedIcon.data
        }
        val storedItems = stored.items.associateBy { it.id }
        for (item in items) {
            val old = storedItems[item.id] ?: continue
            item.readDate = old.readDate
            val image = item.image
            val oldImage = old.image
            if (image != null && oldImage != null && image.data == null && image.url == oldImage.url) {
                image.data = oldImage.data
            }
        }
    }
}
