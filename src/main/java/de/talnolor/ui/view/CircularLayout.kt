package de.talnolor.ui.view

import android.content.Context
import android.database.DataSetObserver
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sin

/**
 * Lays its children out on a circle: the first [setFixedChildCount] children sit in that many
 * evenly spaced slots, clockwise from the start angle (degrees, 0 = right, 270 = top); a child
 * after them sits in the centre and is the [selectedView]. The children come from the adapter and
 * are rebuilt when its data changes.
 */
class CircularLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewGroup(context, attrs) {

    private var fixedChildCount = 0
    private var startAngle = 0f
    private var adapter: BaseAdapter? = null

    private val dataSetObserver = object : DataSetObserver() {
        override fun onChanged() = rebuildChildren()

        override fun onInvalidated() = rebuildChildren()
    }

    /** The centre child, or null when there is none. */
    val selectedView: View?
        get() = if (fixedChildCount in 0 until childCount) getChildAt(fixedChildCount) else null

    fun setFixedChildCount(count: Int) {
        fixedChildCount = count
        requestLayout()
    }

    fun setStartAngle(angle: Float) {
        startAngle = angle
        requestLayout()
    }

    fun setAdapter(adapter: BaseAdapter?) {
        this.adapter?.unregisterDataSetObserver(dataSetObserver)
        this.adapter = adapter
        adapter?.registerDataSetObserver(dataSetObserver)
        rebuildChildren()
    }

    private fun rebuildChildren() {
        removeAllViews()
        val adapter = adapter ?: return
        for (position in 0 until adapter.count) {
            addView(adapter.getView(position, null, this))
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        // Square by default: the smaller side, or the other side when one is unbounded.
        val side = when {
            MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED -> width
            MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED -> height
            else -> min(width, height)
        }
        val measuredWidth = resolveSize(side, widthMeasureSpec)
        val measuredHeight = resolveSize(side, heightMeasureSpec)
        // Each child gets at most a third of the circle's diameter.
        val childSpec = MeasureSpec.makeMeasureSpec(min(measuredWidth, measuredHeight) / 3, MeasureSpec.AT_MOST)
        for (i in 0 until childCount) {
            getChildAt(i).measure(childSpec, childSpec)
        }
        setMeasuredDimension(measuredWidth, measuredHeight)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val centerX = (r - l) / 2f
        val centerY = (b - t) / 2f
        var largestChild = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            largestChild = max(largestChild, max(child.measuredWidth, child.measuredHeight))
        }
        // The slots' centres lie on a circle that keeps the children inside the layout.
        val radius = max(0f, min(centerX, centerY) - largestChild / 2f)
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            var x = centerX
            var y = centerY
            if (i < fixedChildCount) {
                val angle = Math.toRadians((startAngle + i * 360f / fixedChildCount).toDouble())
                x += (radius * cos(angle)).toFloat()
                y += (radius * sin(angle)).toFloat()
            }
            val left = (x - child.measuredWidth / 2f).roundToInt()
            val top = (y - child.measuredHeight / 2f).roundToInt()
            child.layout(left, top, left + child.measuredWidth, top + child.measuredHeight)
        }
    }
}
