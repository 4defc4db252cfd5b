package talnolor

/**
 * An RSS feed the push account is subscribed to on the server: the feed's [url] and the id of the
 * server subscription ([pushId]) that alerts its new items.
 */
data class RssSubscriptionEntry(val url: String?, val pushId: String)
