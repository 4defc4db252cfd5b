package talnolor

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

/**
 * Separates the items of a vertical list: with a divider drawable, the divider is drawn between
 * two items in its own height; without one, items are kept 8 dp apart. Nothing is added after the
 * last item.
 */
class SpacingItemDecoration @JvmOverloads constructor(context: Context, @DrawableRes dividerRes: Int = 0) :
    RecyclerView.ItemDecoration() {

    private val divider: Drawable? = if (dividerRes != 0) ContextCompat.getDrawable(context, dividerRes) else null

    private val spacing: Int = divider?.intrinsicHeight?.coerceAtLeast(1)
        ?: TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, context.resources.displayMetrics).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position != RecyclerView.NO_POSITION && position < state.itemCount - 1) {
            outRect.bottom = spacing
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val divider = divider ?: return
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION || position >= state.itemCount - 1) continue
            val top = child.bottom + (child.layoutParams as RecyclerView.LayoutParams).bottomMargin
            divider.setBounds(parent.paddingLeft, top, parent.width - parent.paddingRight, top + spacing)
            divider.draw(canvas)
        }
    }
}
