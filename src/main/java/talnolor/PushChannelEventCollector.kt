/*
 * Gathers events for every stored channel whose pushId is among the store's subscription ids, then
 * saves them all in one saveEvents call. Each channel's RssEventSaver runs inside runBlocking, so
 * invoke blocks its thread until all channels are done.
 */
package talnolor

import de.talnolor.data.rss.RssEvent
import kotlinx.coroutines.runBlocking

internal class PushChannelEventCollector(
    private val eventSource: RssRepository,
    private val pushIdLookup: RssEventStore
) : () -> Unit {

    override fun invoke() {
        val allChannels = eventSource.rssDao.getAllChannels()
        val channelsWithPushId = allChannels
            .filter { it.pushId in pushIdLookup.getAboIds() }
        val allEvents = channelsWithPushId
            .flatMap { channel -> ArrayList<RssEvent>().also { events -> runBlocking { RssEventSaver(pushIdLookup, channel, eventSource).save { events.add(it) } } } }
        eventSource.rssDao.saveEvents(*allEvents.toTypedArray())
    }
}
