package haf

import android.annotation.SuppressLint
import android.os.Handler
import android.view.MotionEvent
import android.view.View

/**
 * Runs the action when the view is held down for [HOLD_MILLIS]; the touch is passed on, so taps
 * on the view work as before.
 */
class TouchListener(val view: View, val handler: Handler, val action: Runnable) : View.OnTouchListener {

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> handler.postDelayed(action, HOLD_MILLIS)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> handler.removeCallbacks(action)
        }
        return false
    }

    companion object {
        const val HOLD_MILLIS = 3000L
    }
}
