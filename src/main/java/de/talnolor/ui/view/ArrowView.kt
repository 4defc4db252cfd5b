package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An arrow image turned by the device orientation (degrees). Pointing up, it shows the
 * orientation as given; otherwise it is turned by half a circle.
 */
open class ArrowView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    private var directionUp = true
    private var orientation = 0f

    fun setDirectionUp(up: Boolean) {
        directionUp = up
        update()
    }

    fun setOrientation(orientation: Float) {
        this.orientation = orientation
        update()
    }

    /** Applies the last orientation to the view. */
    fun update() {
        rotation = if (directionUp) orientation else orientation + 180f
    }
}
