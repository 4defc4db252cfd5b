package talnolor

/**
 * A source that tells a [SubscriptionListener] of its [SubscriptionData] once subscribed; a null
 * listener ends the subscription.
 */
interface Subscribable {
    fun subscribe(listener: SubscriptionListener<SubscriptionData>?)
}
