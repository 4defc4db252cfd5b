package talnolor

import android.content.Context

/**
 * A row of the push subscriptions list for one RSS channel: shows the channel's name and
 * description.
 */
class ChannelSubscriptionItem(val context: Context, item: ChannelItem) : SubscriptionListItem<ChannelItem>(item) {

    override fun getStartName(): String = item.channel.name

    override fun getDescription(): String? = item.channel.description
}
