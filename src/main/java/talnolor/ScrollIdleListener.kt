/*
 * When scrolling stops or dragging starts, it removes itself so it acts once. It then reports the
 * item's result (null for a null item) to the adapter callback and selects the item.
 */
package talnolor

import androidx.recyclerview.widget.RecyclerView

class ScrollIdleListener(
    private val owner: StationTableResultScreen,
    private val item: StationTableSelection?,
) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        when (newState) {
            RecyclerView.SCROLL_STATE_IDLE, RecyclerView.SCROLL_STATE_DRAGGING -> {
                recyclerView.removeOnScrollListener(this)

                val adapter = owner.adapter
                adapter.state.callback.onResultChanged(item?.result)
                adapter.select(item)
            }
        }
    }
}
