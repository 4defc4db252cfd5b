package talnolor

/**
 * The messages the server holds for push subscriptions, per subscription id in the order
 * received: each with the time it was sent and its text.
 */
class RssEventStore {
    private class Event(val timestamp: TalnolorDateTime?, val message: String?)

    private val events = LinkedHashMap<String, MutableList<Event>>()

    fun add(aboId: String, timestamp: TalnolorDateTime?, message: String?) {
        events.getOrPut(aboId) { ArrayList() }.add(Event(timestamp, message))
    }

    fun getAboIds(): List<String> = ArrayList(events.keys)

    fun getEventCount(aboId: String): Int = events[aboId]?.size ?: 0

    fun getTimestamp(aboId: String, index: Int): TalnolorDateTime? = events[aboId]?.get(index)?.timestamp

    fun getMessage(aboId: String, index: Int): String? = events[aboId]?.get(index)?.message

    /** The time the message was sent in milliseconds; 0 when it has none. */
    fun getEventReceived(aboId: String, index: Int): Long = getTimestamp(aboId, index)?.mutableDateTime?.millis ?: 0L

    /** The time the message is about; the store keeps only the time it was sent. */
    fun getRelevantDate(aboId: String, index: Int): Long = getEventReceived(aboId, index)
}
