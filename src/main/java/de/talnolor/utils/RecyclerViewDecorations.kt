package de.talnolor.utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Item decorations for recycler views. */
object RecyclerViewDecorations {
    /**
     * Spacing for a grid of [columns] columns: [mainSpacing] px between the rows and
     * [secondarySpacing] px between the columns, none at the outer edges. With [rtl] the columns
     * run from the right.
     */
    class GridSpacesItemDecoration(
        private val columns: Int,
        private val mainSpacing: Int,
        private val secondarySpacing: Int,
        private val rtl: Boolean
    ) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)
            if (position == RecyclerView.NO_POSITION || columns <= 0) return
            val column = position % columns
            // Each column gives up the same share of the spaces between the columns
            val start = column * secondarySpacing / columns
            val end = secondarySpacing - (column + 1) * secondarySpacing / columns
            if (rtl) {
                outRect.left = end
                outRect.right = start
            } else {
                outRect.left = start
                outRect.right = end
            }
            outRect.top = if (position >= columns) mainSpacing else 0
        }
    }
}
