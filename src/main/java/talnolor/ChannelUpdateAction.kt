package talnolor

import de.talnolor.data.rss.RssChannel

/**
 * Helper class with state that holds information which items need to be persisted after
 * an update check.
 */
class ChannelUpdateAction(
    private val viewModel: RssRepository,
    private val channel: RssChannel,
    private val item: ChannelUpdateItem
) : () -> Unit {

    override fun invoke() {
        // Does nothing if the channel is no longer stored. Otherwise the item is filled from the
        // stored channel, then items and channel are saved.
        viewModel.rssDao.findChannel(channel.id)?.let { existing ->
            item.updateFrom(existing)
            viewModel.saveItems(dl.B0(existing.items, item.items))
            viewModel.saveChannel(item)
        }
    }

}
