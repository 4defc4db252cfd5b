package de.talnolor.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import de.talnolor.android.R

/**
 * A regular [TextView] which can draw any drawable at the bottom of the view. This can be
 * used for example to draw a gradient, which looks like the text is fading out. The bottom
 * drawable is only drawn if the text itself is longer than the view.
 */
class FadingTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : AppCompatTextView(context, attrs, 0) {

    /**
     * the drawable to be drawn at the bottom
     */
    lateinit var overlayDrawable: Drawable

    /**
     * the height in pixels of the drawable, measured from the bottom of the view
     */
    var overlayHeight: Int = 0

    init {
        val typedArray = context.obtainStyledAttributes(
            attrs, R.styleable.FadingTextView, 0, 0
        )
        // An explicit drawable at index 1 wins. Otherwise a top-to-bottom gradient is built, and
        // each missing color defaults to 0, which is fully transparent.
        overlayDrawable = if (typedArray.hasValue(1)) {
            // use drawable directly as the overlay
            typedArray.getDrawable(1)!!
        } else {
            // create a gradient drawable
            val topColor = typedArray.getColor(3, 0)
            val bottomColor =
                typedArray.getColor(0, 0)
            GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(topColor, bottomColor))
        }
        unscheduleDrawable(overlayDrawable)
        // The callback lets the drawable invalidate and schedule on this view.
        overlayDrawable.callback = this
        // Brings a stateful drawable up to the view's current state at creation. Later changes are
        // handled in drawableStateChanged.
        if (overlayDrawable.isStateful) {
            overlayDrawable.state = drawableState
        }
        overlayHeight = typedArray.getDimensionPixelSize(2, 0)
        typedArray.recycle()
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        if (overlayDrawable.isStateful) {
            // Redraws only when setState reports that the drawable's appearance changed.
            if (overlayDrawable.setState(drawableState)) {
                invalidate()
            }
        }
    }

    override fun jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState()
        overlayDrawable.jumpToCurrentState()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // only draw overlay if text exceeds the boundaries of the view
        if (layout.height > height) {
            overlayDrawable.draw(canvas)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Bounds are recomputed on every layout to cover the bottom overlayHeight pixels. Example:
        // height 300 and overlayHeight 48 give top 252. An overlayHeight of 0 gives empty bounds.
        overlayDrawable.setBounds(0, height - overlayHeight, width, height)
    }
}
