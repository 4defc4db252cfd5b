package de.talnolor.data.rss

/**
 * A push message received for a subscribed RSS channel, stored in the "event" table. Dates are
 * milliseconds; a visitDate of 0 means the message was not read yet.
 */
data class RssEvent(
    val id: String,
    val message: String?,
    val receivedDate: Long,
    val relevantDate: Long,
    var visitDate: Long,
    val pushId: String?,
    val channelId: String?
)
