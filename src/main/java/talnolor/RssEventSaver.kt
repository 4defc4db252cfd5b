package talnolor

import de.talnolor.data.rss.RssChannel
import de.talnolor.data.rss.RssEvent
import de.talnolor.utils.EncryptionUtils

/**
 * Ausgelagerte Iteration über die Rss-Events zum Speichern
 */
class RssEventSaver(
    private val store: RssEventStore,
    private val channel: RssChannel,
    private val repository: RssRepository
) {
    /**
     * Speichert alle Events nach und nach über die übergebene Processor-Funktion
     *
     * @param processor Empfänger der einzelnen Events
     */
    suspend fun save(processor: suspend (RssEvent) -> Unit) {
        // pushId keys every store lookup, while the channel id is only carried into each event.
        val push = channel.pushId
        val ref = channel.id

        val count = store.getEventCount(push)

        // A count of zero sends nothing. Events reach the processor in index order, one at a time.
        for (i in 0..<count) {

            val message = store.getMessage(push, i)
            // The id is the MD5 of the message text, so identical messages share one id and one
            // read date.
            val id = EncryptionUtils.md5(message)

            val created = store.getEventReceived(push, i)
            val expires = store.getRelevantDate(push, i)
            val read = repository.rssDao.getReadDate(id)

            processor(RssEvent(id, message, created, expires, read, push, ref))
        }

    }

}
