package talnolor

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws the list divider of the theme below each row of a list, except below the rows for which
 * [hasDivider] is false.
 */
open class ListDividerDecoration(context: Context) : RecyclerView.ItemDecoration() {

    private val divider: Drawable? = context.obtainStyledAttributes(intArrayOf(android.R.attr.listDivider)).let {
        val drawable = it.getDrawable(0)
        it.recycle()
        drawable
    }

    /** Whether the row at [position] gets a divider below it. */
    open fun hasDivider(position: Int): Boolean = true

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val drawable = divider ?: return
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION || !hasDivider(position)) continue
            val top = child.bottom
            drawable.setBounds(left, top, right, top + drawable.intrinsicHeight)
            drawable.draw(canvas)
        }
    }
}
