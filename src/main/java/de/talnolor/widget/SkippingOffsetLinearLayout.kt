/*
 * Lays out children vertically while tracking the system bar and display cutout insets. The insets
 * listener stores the insets and requests layout. Draw paints the optional drawable over the four
 * inset strips. Each requestLayout may first set the top padding of a tagged child that lies
 * beside the top cutout. The drawable is its callback target only while the view is attached.
 */
package de.talnolor.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.drawerlayout.widget.DrawerLayout

import de.talnolor.android.R
import de.talnolor.utils.GraphicUtils
import de.talnolor.utils.ViewUtils

/**
 * A linear layout which draws a drawable over its window insets and, when it overlaps the display cutout,
 * limits the top padding of the first child view tagged "haf_padding_top_inset".
 */
class SkippingOffsetLinearLayout(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(
    context, attrs, 0, R.style.HaCon_NavigationView
) {

    /**
     * Holds the latest insets in pixels. They are zero until the listener runs, and both draw and
     * requestLayout read them.
     */
    val insets = Rect()
    /**
     * Draw reuses this rect for every strip, so no Rect is allocated per frame.
     */
    private val bounds = Rect()
    var drawable: Drawable?
    private var maxOffsetFraction: Float?

    companion object {
        const val NO_INSET = 0
    }

    init {
        // Attribute initialization
        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.SkippingOffsetLinearLayout, 0, 0
        )

        drawable = typedArray.getDrawable(0)

        // A missing fraction reads as -1 and becomes null, which switches off the padding step in
        // requestLayout.
        val value = typedArray.getFloat(1, -1f)
        maxOffsetFraction = if (value >= 0) value else null
        typedArray.recycle()

        // A LinearLayout without a background skips drawing, so this flag is cleared for the inset
        // strips to be painted.
        setWillNotDraw(false)
        // The insets are returned as received, so children still get them. The requestLayout call
        // here also reruns the cutout padding step.
        ViewCompat.setOnApplyWindowInsetsListener(this) { _, insets ->
            insets.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout()).let {
                this.insets.set(it.left, it.top, it.right, it.bottom)
                this.requestLayout()
                insets
            }
        }
    }


    /**
     * Draw the padding insets of [insets].
     */
    override fun draw(canvas: Canvas) {
        super.draw(canvas)

        val drawable = drawable ?: return
        val width = width
        val height = height
        val save = canvas.save()
        // Shifting by the scroll offset keeps the strips in place while the content scrolls.
        canvas.translate(scrollX.toFloat(), scrollY.toFloat())

        // The top and bottom strips span the full width, and the side strips fill only the height
        // between them. For example, width 400, height 800, top 50 and bottom 30 give strips at
        // rows 0..50 and 770..800.
        bounds.set(0, 0, width, insets.top)
        drawable.bounds = bounds
        drawable.draw(canvas)

        val bottom = height - insets.bottom
        bounds.set(0, bottom, width, height)
        drawable.bounds = bounds
        drawable.draw(canvas)

        bounds.set(0, insets.top, insets.left, bottom)
        drawable.bounds = bounds
        drawable.draw(canvas)

        bounds.set(width - insets.right, insets.top, width, bottom)
        drawable.bounds = bounds
        drawable.draw(canvas)

        canvas.restoreToCount(save)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Lets the drawable invalidate this view. The reference is dropped again on detach.
        drawable?.callback = this
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        drawable?.callback = null
    }

    override fun requestLayout() {
        // when there has been set a maxOffsetFraction
        if (maxOffsetFraction != null) {
            val maxOffset = maxOffsetFraction
            // The cutout is read only from API 29 on. Earlier, or without a top cutout, the
            // padding step is skipped.
            val cutout = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                display?.cutout?.boundingRectTop
            } else null
            if (cutout != null) {

                // Only a tagged child whose top padding is still zero qualifies, so once its
                // padding has been set, later layouts leave it alone.
                ViewUtils.findViewsByTag(this, "haf_padding_top_inset").firstOrNull { it.paddingTop == 0 }
                    ?.let { child ->
                        val position = intArrayOf(0, 0)
                        getLocationOnScreen(position)

                        // extend the location if is pinned to start/end
                        val extra = Gravity.getAbsoluteGravity(
                            (layoutParams as? DrawerLayout.LayoutParams)?.gravity ?: Gravity.START, layoutDirection
                        ) == Gravity.LEFT
                        val myRect = Rect(
                            position[0], position[1], position[0] + width, position[1] + height
                        )
                        // A layout whose gravity resolves to LEFT (START by default) is shifted by
                        // -left, and any other by right, before the cutout test.
                        val extraOffset = if (extra) -left else right
                        myRect.offset(extraOffset, 0)
                        if (GraphicUtils.intersects(cutout, myRect)) {
                            val childInWindow = IntArray(2)
                            child.getLocationInWindow(childInWindow)
                            (insets.top - childInWindow[1])
                                .takeIf { it > 0 }?.let { offset ->
                                    val offsetFraction = offset / child.height.toFloat()
                                    // For example, insets.top 100, a child at window y 20 and a
                                    // height of 200 give an offset of 80 and a fraction of 0.4.
                                    // With a maximum of 0.25, the padding becomes 80 - 50 = 30.
                                    if (maxOffset != null && offsetFraction >= maxOffset) {
                                        val newOffset = offset - (maxOffset * child.height).toInt()

                                        child.setPadding(
                                            child.paddingLeft,
                                            newOffset,
                                            child.paddingRight,
                                            child.paddingBottom
                                        )

                                        // A fixed height grows by the new padding, while
                                        // match_parent and wrap_content, being negative, stay as
                                        // they are.
                                        if (child.layoutParams.height >= 0) {
                                            child.layoutParams.height += newOffset
                                        }

                                    }
                                }
                        }
                    }
            }
        }
        // The layout is requested last, so the changed padding and height take part in it.
        super.requestLayout()
    }
}
