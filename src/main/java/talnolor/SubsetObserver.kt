package talnolor

import androidx.lifecycle.Observer

/**
 * Shared observer; [kind] selects what is done with [target] when the value changes.
 * Kind 8: a new subset of the station table (after a search or a product filter change) is shown
 * in the list of a StationTableResultScreen; no subset empties the list.
 */
class SubsetObserver(@JvmField val target: Any?, @JvmField val kind: Int) : Observer<StationTableSubset?> {

    override fun onChanged(value: StationTableSubset?) {
        when (kind) {
            else -> {
                val screen = target as StationTableResultScreen
                val adapter = screen.adapter
                adapter.data = value?.let { adapter.Data(it) }
            }
        }
    }
}
