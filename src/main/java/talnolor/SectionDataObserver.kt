package talnolor

import androidx.recyclerview.widget.RecyclerView

/**
 * Watches the rows of the push center's list: when rows come in and one of them is the
 * selected row, the list is scrolled to it.
 */
class SectionDataObserver(val fragment: PushSubscriptionsFragment) : RecyclerView.AdapterDataObserver() {
    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
        val pending = fragment.viewModel.pendingUpdate ?: return
        val position = fragment.adapter.displayedItems.indexOf(pending)
        if (position >= positionStart && position < positionStart + itemCount) {
            fragment.subscriptionList.scrollToPosition(position)
        }
    }
}
