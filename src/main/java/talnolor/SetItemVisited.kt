package talnolor

import de.talnolor.data.rss.RssItem

/**
 * Marks a news feed item as visited.
 */
internal class SetItemVisited(private val item: RssItem) {
    /**
     * As an operator, this lets callers run it as SetItemVisited(item)().
     */
    operator fun invoke() {
        RssAboManager.instance.setItemVisited(item)
    }
}
