package talnolor

/**
 * The push subscriptions of the account as the server reported them: the alert subscriptions
 * ([abos], null when the server sent no list), the RSS feed subscriptions ([channels]) and the
 * messages held for them ([events], null when none were sent).
 */
class SubscriptionSnapshot(
    val abos: MutableList<MonitorSubscription>?,
    val channels: List<RssSubscriptionEntry>,
    val events: RssEventStore?,
) {
    /** The same as [abos], never null. */
    val pushAbos: List<MonitorSubscription?>
        get() = abos ?: emptyList()
}
