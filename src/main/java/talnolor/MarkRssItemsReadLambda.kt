/*
 * When invoked, it marks each non-null item as read, using a read time no earlier than its publish
 * date, on the item and through the DAO. It then marks each distinct channel of the items as read.
 */
package talnolor

import de.talnolor.data.rss.RssItem
import kotlin.jvm.internal.Lambda
import kotlin.jvm.functions.Function0

class MarkRssItemsReadLambda(val items: Array<RssItem?>, val manager: RssManager) : Lambda<Unit>(0), Function0<Unit> {

    override fun invoke() {
        for (item in items.filterNotNull()) {
            val readDate = System.currentTimeMillis().coerceAtLeast(item.publishDate)
            item.readDate = readDate
            manager.rssDao.markItemRead(item.id, readDate)
        }
        val channelIds = items.map { it?.channelId }.distinct()
        for (channelId in channelIds) {
            manager.rssDao.markChannelRead(channelId, System.currentTimeMillis())
        }
    }

}
