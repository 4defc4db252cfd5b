/*
 * Restricts dragging in the home screen editor to module rows and passes each move to
 * HomeModuleAdapter.move; swiping is off, with no swipe directions.
 */
package talnolor

import android.content.Context
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Lets the home screen editor move modules up and down; the adapter starts a drag on long press.
 */
class HomeEditorTouchCallback(private val context: Context) :
    ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {

    var adapter: HomeModuleAdapter? = null

    /**
     * Only the adapter's long-click listener starts a drag, through startDrag, so headers can't be
     * picked up.
     */
    override fun isLongPressDragEnabled() = false

    override fun getDragDirs(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        if (adapter?.isModule(viewHolder.bindingAdapterPosition) == true) super.getDragDirs(recyclerView, viewHolder) else 0

    /**
     * A move the adapter refuses, with a header as source or position 0 at either end, returns
     * false; without an adapter nothing moves.
     */
    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean =
        adapter?.move(viewHolder.bindingAdapterPosition, target.bindingAdapterPosition) ?: false

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}
}
