package talnolor

/**
 * Work of a journey details screen that waits until its map container is laid out (posted to the
 * container). Kind 1: the list learns whether loading the journey failed, as it does directly when
 * no map is shown.
 */
class JourneyDetailsAction(val fragment: JourneyDetailsFragment, val kind: Int) : Runnable {

    override fun run() {
        fragment.adapter?.loadFailed = fragment.loadFailed
    }
}
