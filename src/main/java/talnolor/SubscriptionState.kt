package talnolor

/**
 * The user's line subscriptions (see [SubscriptionManager]) that a line page is shown with.
 */
class SubscriptionState(@JvmField val subscriptions: List<LinePushAbo>) {

    /** The subscriptions of the line [lineId], in their order. */
    fun getSubscriptionsForLine(lineId: String?): List<LinePushAbo> = subscriptions.filter { it.lineId == lineId }
}
