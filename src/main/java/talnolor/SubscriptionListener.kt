package talnolor

/** Receives the data of a [Subscribable] whenever it changes. */
fun interface SubscriptionListener<T> {
    fun onData(data: T)
}
