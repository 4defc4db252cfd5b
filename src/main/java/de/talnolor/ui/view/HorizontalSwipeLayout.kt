package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

/**
 * A layout whose content can be swiped away sideways. A horizontal fling, or a drag past half
 * the width, tells the [OnSwipeListener]; a shorter drag lets the content snap back.
 */
open class HorizontalSwipeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Told when the layout is swiped away. Listeners override the one of the two names they use;
     * the layout calls [onSwiped], which passes on to [onSwipe].
     */
    interface OnSwipeListener {
        fun onSwiped(view: View?) {
            if (view != null) {
                onSwipe(view)
            }
        }

        fun onSwipe(v: View) {}
    }

    var swipeListener: OnSwipeListener? = null

    var swipeEnabled = true

    private var offset = 0f

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean = swipeEnabled

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            // Only a mainly horizontal drag moves the content.
            if (!swipeEnabled || Math.abs(distanceX) <= Math.abs(distanceY)) return false
            setOffset(offset - distanceX)
            return true
        }

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            if (!swipeEnabled || Math.abs(velocityX) <= Math.abs(velocityY)) return false
            swiped()
            return true
        }
    })

    fun setOnSwipeListener(listener: OnSwipeListener?) {
        swipeListener = listener
    }

    private fun setOffset(value: Float) {
        offset = value
        for (i in 0 until childCount) {
            getChildAt(i).translationX = value
        }
    }

    private fun swiped() {
        swipeListener?.onSwiped(this)
    }

    /**
     * Puts the content back in its place.
     */
    fun resetPosition() {
        setOffset(0f)
    }

    /**
     * Lays the content out again, e.g. after its size changed.
     */
    fun updateLayout() {
        requestLayout()
        invalidate()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        gestureDetector.onTouchEvent(ev)
        // The children keep their clicks until a drag has moved the content.
        return offset != 0f || super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val handled = gestureDetector.onTouchEvent(event)
        if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
            // A drag past half the width counts as a swipe; a shorter one snaps back.
            if (event.actionMasked == MotionEvent.ACTION_UP && !handled && width > 0 && Math.abs(offset) > width / 2f) {
                swiped()
            }
            resetPosition()
        }
        return handled || super.onTouchEvent(event)
    }
}
