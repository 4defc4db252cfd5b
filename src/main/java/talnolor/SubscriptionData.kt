package talnolor

/** The data a [Subscribable] hands to its listener: its key and current value. */
open class SubscriptionData(val key: Any?, val value: Any?)
