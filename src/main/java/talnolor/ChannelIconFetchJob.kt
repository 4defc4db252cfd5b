/*
 * Writes the given icon bytes, which may be null, into the stored record for one channel while
 * holding the repository's lock.
 */
package talnolor

import de.talnolor.data.rss.RssChannel
import de.talnolor.utils.concurrency.runLocking

class ChannelIconFetchJob(
    private val repository: RssRepository,
    private val channel: RssChannel,
    private val iconBytes: ByteArray?
) {

    fun run() = repository.lock.runLocking {
        repository.rssDao.updateIcon(channel.id, iconBytes)
    }
}
