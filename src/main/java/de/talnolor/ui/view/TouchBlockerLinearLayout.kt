package de.talnolor.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout
import talnolor.UrlUtils

// Consumes touch events so that they are not passed through to the views below this layout.
class TouchBlockerLinearLayout : LinearLayout {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Returning false on such an ACTION_DOWN means this layout gets none of the following
        // events, so the gesture goes to the views below.
        if (event != null && event.action == MotionEvent.ACTION_DOWN && UrlUtils.hasPassThroughTouch(
                this,
                event
            )
        ) {
            return false
        }
        // Every other event is consumed, whatever super returns.
        super.onTouchEvent(event)
        return true
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0)
}
