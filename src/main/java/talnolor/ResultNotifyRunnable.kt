package talnolor

/**
 * Tells a navigation observer of an event on the UI thread; [kind] 1 is the end of the trip,
 * sent to every observer before the navigator stops (SimpleNavigationManager.handleEvent).
 */
class ResultNotifyRunnable(val observer: Any, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            1 -> (observer as ResultHandler).handle(NavigationEvent.END_OF_TRIP)
        }
    }
}
