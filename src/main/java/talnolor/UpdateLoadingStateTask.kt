package talnolor

/**
 * Shows the loading state of a screen on the UI thread; [kind] picks the screen type: 0 is a
 * [JourneyDetailsFragment], whose pull-to-refresh spinner runs while stops already shown are
 * reloaded and whose list shows its progress row while no stops are there yet.
 */
class UpdateLoadingStateTask(@JvmField val target: Any, @JvmField val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            0 -> (target as JourneyDetailsFragment).apply {
                val hasStops = getStopSequence() != null
                swipeRefreshLayout?.isRefreshing = loading && hasStops
                adapter?.let {
                    it.showProgress = loading && !hasStops
                    it.notifyDataSetChanged()
                }
            }
        }
    }
}
