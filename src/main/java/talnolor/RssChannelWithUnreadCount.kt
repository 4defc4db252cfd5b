/*
 * Pairs an RSS channel with an unread item count that can be changed in place.
 */
package talnolor

import de.talnolor.data.rss.RssChannel

data class RssChannelWithUnreadCount constructor(
    val channel: RssChannel,
    var unreadItemsCount: Int
)
