package de.talnolor.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatTextView

class PassiveTextView(context: Context, attributes: AttributeSet?) :
    AppCompatTextView(context, attributes, 0) {

    /**
     * Don't react, even if the text contains links or is selectable.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Reporting the touch as unhandled passes it to the parent, so links and selection never
        // react.
        return false
    }
}
