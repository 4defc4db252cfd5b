package talnolor

internal class PushChannelEventCollector(
    private val eventSource: RssRepository2,
    private val pushIdLookup: RssEventStore
) : () -> Unit {

    override fun invoke() {
        val allChannels = eventSource.rssDao.getAllChannels()
        // Only channels whose pushId pushIdLookup finds contribute events.
        val channelsWithPushId = allChannels
            .filter { pushIdLookup.findByPushId(it.pushId) != null }
        val allEvents = channelsWithPushId
            .flatMap { sequence(RssEventSaver(pushIdLookup, it, eventSource)) }
        // All channels' events are saved together in one call.
        eventSource.rssDao.saveEvents(*allEvents.toTypedArray())
    }
}
