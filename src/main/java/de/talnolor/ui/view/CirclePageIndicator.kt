/*
 * Binds to one pager at a time: setViewPager moves the page-change listener from the old pager to
 * the new one, and onPageSelected stores the page and redraws. The adapter count is read anew on
 * each measure and draw, so the number of circles follows the pager's adapter, and each circle
 * takes a cell three radii wide.
 */
package de.talnolor.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * A row of small circles under a ViewPager, one per page; the circle of the current page is
 * filled, the others are outlined. Follows the pager once [setViewPager] was called.
 */
class CirclePageIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs), ViewPager.OnPageChangeListener {

    private var viewPager: ViewPager? = null
    private var currentPage = 0
    /**
     * 4 dp; with density 2 this gives 8 px, so each cell is 24 px wide.
     */
    private val radius = 4 * resources.displayMetrics.density
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL; color = 0xFF808080.toInt() }
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = resources.displayMetrics.density
        color = 0xFF808080.toInt()
    }

    /**
     * A null pager detaches the indicator from its pager.
     */
    fun setViewPager(pager: ViewPager?) {
        if (pager == null) {
            viewPager?.removeOnPageChangeListener(this)
            viewPager = null
            invalidate()
            return
        }
        setViewPager(pager, pager.currentItem)
    }

    fun setViewPager(pager: ViewPager, initialPosition: Int) {
        // Removing first keeps the indicator from listening to two pagers after a switch.
        viewPager?.removeOnPageChangeListener(this)
        viewPager = pager
        pager.addOnPageChangeListener(this)
        // The position is taken as given, not checked against the page count; a value outside 0
        // until count fills no circle.
        currentPage = initialPosition
        invalidate()
    }

    private val pageCount: Int
        get() = viewPager?.adapter?.count ?: 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Example: 5 pages, radius 8 px and no padding ask for 120 px wide and 24 px high.
        val width = (paddingLeft + paddingRight + pageCount * radius * 3).toInt()
        val height = (paddingTop + paddingBottom + radius * 3).toInt()
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val count = pageCount
        if (count == 0) return
        val step = radius * 3
        // Centres the row: for width 200, 5 pages and step 24, the row spans 120 px and starts at
        // 40, so the first centre is at 52.
        val startX = (width - count * step) / 2f + step / 2f
        val y = height / 2f
        for (i in 0 until count) {
            canvas.drawCircle(startX + i * step, y, radius, if (i == currentPage) fillPaint else strokePaint)
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {
        currentPage = position
        invalidate()
    }

    override fun onPageScrollStateChanged(state: Int) {}
}
