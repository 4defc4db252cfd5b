package talnolor

/**
 * Called when a step of the request may be tried again, e.g. after a location came in.
 */
interface RetryListener {
    fun onRetry()
}
