package talnolor

import de.talnolor.data.rss.RssItem
import de.talnolor.utils.concurrency.runLocking

/**
 * Stores the image data of the given [item] while holding the repository lock.
 */
suspend fun RssRepository.saveRssItemImage(item: RssItem, image: ByteArray) {
    // Holding lock orders this write against other operations that take the same lock.
    lock.runLocking {
        rssDao.saveImage(item.id, image)
    }
}
