package talnolor

import de.talnolor.data.rss.RssItem

/**
 * Order of RSS items on screen: newest first; items without a date go last.
 */
object RssItemOrder {
    @JvmField
    val COMPARATOR: Comparator<RssItem> = Comparator { a, b -> compareValues(b.publishDate, a.publishDate) }
}
