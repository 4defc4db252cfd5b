package talnolor

/**
 * Learns how an action started from the push center goes: it began loading, it completed, or it
 * failed with a message for the user.
 */
interface ActionCallback {
    fun onLoadingStarted()

    fun onComplete()

    fun onError(message: CharSequence)
}
