package talnolor

import de.talnolor.data.rss.RssEvent

/**
 * Container for a RSS channel with items and its events.
 */
data class RssChannelWithEvents(val channelWithItems: ChannelItem,
                           val events: List<RssEvent>)
