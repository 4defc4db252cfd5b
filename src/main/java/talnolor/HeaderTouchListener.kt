package talnolor

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/**
 * Watches touches on the header of a [DetailedLocationFlyout]: once the user touches it, the flyout no
 * longer expands or collapses by itself on a location change (until it is resumed again). The
 * touch is not consumed, so the flyout still drags and clicks as usual.
 */
class HeaderTouchListener(private val flyout: DetailedLocationFlyout) : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            flyout.autoExpandDone = true
        }
        return false
    }
}
