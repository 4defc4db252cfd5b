package de.talnolor.utils

import android.graphics.Rect
import android.view.MotionEvent
import android.view.TouchDelegate
import android.view.View

/**
 * Passes touches within [bounds] (in the coordinates of the view the delegate is set on) to
 * [delegateView], so a small view can be hit in a larger area. Touches go to the view with their
 * coordinates clamped into it.
 */
class ExtendClickAreaTouchDelegate(private val bounds: Rect, private val delegateView: View) : TouchDelegate(bounds, delegateView) {
    private var delegateTargeted = false

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x.toInt()
        val y = event.y.toInt()
        var sendToDelegate = false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                delegateTargeted = bounds.contains(x, y)
                sendToDelegate = delegateTargeted
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_DOWN, MotionEvent.ACTION_POINTER_UP -> {
                sendToDelegate = delegateTargeted
            }
            MotionEvent.ACTION_CANCEL -> {
                sendToDelegate = delegateTargeted
                delegateTargeted = false
            }
        }
        if (!sendToDelegate) return false
        val forwarded = MotionEvent.obtain(event)
        // bounds is the view's area grown evenly on each side (the view may sit deeper than a
        // direct child), so its centre is the view's centre.
        forwarded.setLocation(
            (x - bounds.centerX() + delegateView.width / 2).coerceIn(0, delegateView.width - 1).toFloat(),
            (y - bounds.centerY() + delegateView.height / 2).coerceIn(0, delegateView.height - 1).toFloat()
        )
        val handled = delegateView.dispatchTouchEvent(forwarded)
        forwarded.recycle()
        return handled
    }
}
