/*
 * ViewPager whose height follows the view registered through setCurrentView. onMeasure measures
 * that view first and sizes the pager from it, and setCurrentView requests a new layout only when
 * the view actually changes. With no registered view it measures like a plain ViewPager.
 */
package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.viewpager.widget.ViewPager

/**
 * A regular [androidx.viewpager.widget.ViewPager] with a variable height, dependent on the
 * height of the current view.
 */
class DynamicHeightViewPager(context: Context, attrs: AttributeSet) : ViewPager(context, attrs) {
    private var currentView: View? = null

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        currentView?.let { view ->
            val wPadding = paddingStart + paddingEnd
            val hPadding = paddingTop + paddingBottom

            val childWidthMode = MeasureSpec.getMode(widthMeasureSpec)
            val childHeightMode = MeasureSpec.getMode(heightMeasureSpec)

            // The child is measured with the pager's specs minus padding, clamped at zero so that
            // large padding cannot produce a negative size.
            view.measure(
                MeasureSpec.makeMeasureSpec(
                    Math.max(MeasureSpec.getSize(widthMeasureSpec) - wPadding, 0), childWidthMode
                ),
                MeasureSpec.makeMeasureSpec(
                    Math.max(MeasureSpec.getSize(heightMeasureSpec) - hPadding, 0), childHeightMode
                )
            )

            // Height is forced to EXACTLY the child height plus padding, capped by the offered
            // size unless the spec is UNSPECIFIED, whose size sets no limit; for example, AT_MOST
            // 800 with padding 32 and a 300 px child gives 332.
            super.onMeasure(
                MeasureSpec.makeMeasureSpec(
                    Math.min(view.measuredWidth + wPadding, MeasureSpec.getSize(widthMeasureSpec)),
                    childWidthMode
                ),
                MeasureSpec.makeMeasureSpec(
                    if (childHeightMode == MeasureSpec.UNSPECIFIED) view.measuredHeight + hPadding
                    else Math.min(view.measuredHeight + hPadding, MeasureSpec.getSize(heightMeasureSpec)),
                    MeasureSpec.EXACTLY
                )
            )
        } ?: run {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    /**
     * Sets the current view, whose size determines the actual height of this [ViewPager] in the
     * next layout pass.
     */
    fun setCurrentView(view: View?) {
        if (currentView != view) {
            currentView = view
            requestLayout()
        }
    }
}
