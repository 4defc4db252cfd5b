package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout

import androidx.viewpager2.widget.ViewPager2

/**
 * A container for a scrolling child. This view will intercept touch events and disallow the parent
 * to intercept its touch events if the scrolling child is actually able to scroll in the desired
 * direction.
 *
 * Should be used as parent for nested view pagers or lists in the same orientation. It will only
 * work properly with one child.
 */
class NestedScrollableHost(context: Context, attrs: AttributeSet?) : FrameLayout(
    context, attrs
) {
    private var touchSlop = 0
    private var touchStartX = 0f
    private var touchStartY = 0f

    init {
        touchSlop = ViewConfiguration.get(getContext()).scaledTouchSlop
    }

    /**
     * Only the first child is considered. With no child, canScrollInDirection is false.
     */
    private val child: View?
        get() = if (childCount > 0) getChildAt(0) else null

    private fun canScrollInDirection(orientation: Int, direction: Float): Boolean {
        // The sign is negated because a drag moves content the other way. Example: a finger moving
        // right (dx > 0) needs canScrollHorizontally(-1). 0 and 1 match ViewPager2's horizontal
        // and vertical orientations; any other value throws.
        val sign = -Math.signum(direction).toInt()
        return when (orientation) {
            0 -> child?.canScrollHorizontally(sign) ?: false
            1 -> child?.canScrollVertically(sign) ?: false
            else -> throw IllegalArgumentException()
        }
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        // find parent view pager
        var parent = getParent() as? View
        // Walks up to the nearest ViewPager2 ancestor. Without one, default handling applies.
        while (parent != null && parent !is ViewPager2) {
            parent = parent.parent as? View
        }

        val parentViewPager = parent as? ViewPager2 ?: return super.onInterceptTouchEvent(e)

        val orientation = parentViewPager.orientation ?: return super.onInterceptTouchEvent(e)

        // if child cannot scroll in the desired direction, set parent to intercept touch events
        val isVpHorizontal = orientation == ViewPager2.ORIENTATION_HORIZONTAL

        // only handle the event if the child can scroll in the orientation of the view pager
        if (!this@NestedScrollableHost.canScrollInDirection(orientation, -1f)
            && !this@NestedScrollableHost.canScrollInDirection(orientation, 1f)) {
            return super.onInterceptTouchEvent(e)
        }

        if (e.action == MotionEvent.ACTION_DOWN) {
            touchStartX = e.x
            touchStartY = e.y
            // On touch down the gesture is claimed so the pager cannot take it before the
            // direction is known.
            getParent().requestDisallowInterceptTouchEvent(true)
        } else if (e.action == MotionEvent.ACTION_MOVE) {
            val dx = e.x - touchStartX
            val dy = e.y - touchStartY
            // Movement along the pager's axis is halved. A drag then counts as parallel only if it
            // is at least twice the cross movement, and only after twice the slop. Example for a
            // horizontal pager: dx 30 and dy 10 give 15 vs 10, which is parallel. dx 30 and dy 20
            // give 15 vs 20, which is perpendicular.
            val isVpHorizontalDouble = if (isVpHorizontal) 0.5f else 1f
            val scaledDx = Math.abs(dx) * isVpHorizontalDouble
            val scaledDy = Math.abs(dy) * if (isVpHorizontal) 1f else 0.5f
            if (scaledDx > touchSlop || scaledDy > touchSlop) {
                if (isVpHorizontal == (scaledDy > scaledDx)) {
                    // Gesture is perpendicular, allow all parents to intercept
                    getParent().requestDisallowInterceptTouchEvent(false)
                } else {
                    // Gesture is parallel, query child if movement in that direction is possible
                    if (canScrollInDirection(orientation, if (isVpHorizontal) dx else dy)) {
                        // Child can scroll, disallow all parents to intercept
                        getParent().requestDisallowInterceptTouchEvent(true)
                    } else {
                        // Child cannot scroll, allow all parents to intercept
                        getParent().requestDisallowInterceptTouchEvent(false)
                    }
                }
            }
        }

        // The host never consumes events itself. It only switches the parents' interception.
        return super.onInterceptTouchEvent(e)
    }
}
