package talnolor

import androidx.lifecycle.Observer

/**
 * Draws the overview of [adapter] again when the metrics of its selected group change (shortest
 * duration, fewest changes, completion of the search).
 */
internal class ConnectionLoadCountsObserver(private val adapter: ConnectionOverviewAdapter) : Observer<GroupMetrics> {
    override fun onChanged(value: GroupMetrics) {
        adapter.refresh()
    }
}
