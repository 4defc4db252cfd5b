package talnolor

/**
 * The push events that a subscription sync delivered, kept per subscription (abo) id. Push
 * subscriptions and RSS channels with a push id both read their events from it.
 */
interface RssEventStore {

    /**
     * The ids of all subscriptions that have events here.
     */
    fun getAboIds(): List<String>

    /**
     * The id under which events for the given push id are kept, or null when there are none.
     */
    fun findByPushId(pushId: String?): String?

    fun getEventCount(id: String?): Int

    fun getMessage(id: String?, index: Int): String?

    /**
     * When the event was sent, for push subscriptions.
     */
    fun getTimestamp(id: String?, index: Int): TalnolorDateTime

    /**
     * When the event was received and until when it is relevant, in milliseconds.
     */
    fun getEventReceived(id: String?, index: Int): Long

    fun getRelevantDate(id: String?, index: Int): Long
}
