/*
 * Copies the adapter's highlightedIndex into an item's changesTo and redraws that item, skipping
 * both steps when nothing changed or the item is no longer in the list.
 */
package talnolor

import talnolor.ConnectionOverviewAdapter.ConnectionItem

class AdapterItemUpdater(private val mAdapter: ConnectionOverviewAdapter) : (ConnectionItem) -> Unit {
    override fun invoke(item: ConnectionItem) {
        if (item.changesTo == mAdapter.highlightedIndex) {
            return
        }
        item.changesTo = mAdapter.highlightedIndex
        val pos = mAdapter.items.indexOf(item)
        if (pos >= 0) {
            mAdapter.notifyItemChanged(pos)
        }
    }
}
