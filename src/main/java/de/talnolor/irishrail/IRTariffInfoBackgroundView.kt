/*
 * Draws a stroked border around its children and leaves a gap in the top edge where referenceView
 * sits. The paint is built once in init. setWillNotDraw(false) is needed so this ViewGroup's
 * onDraw runs at all. Assigning referenceView invalidates the view so the gap is redrawn.
 */
package de.talnolor.irishrail

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import de.talnolor.spf.R

class IRTariffInfoBackgroundView(context: Context, attributeSet: AttributeSet?) :
    ConstraintLayout(context, attributeSet, 0) {

    private val strokePaint: Paint

    init {
        strokePaint = Paint().apply {
            color = 0xff32a442.toInt()
            strokeWidth = resources.getDimension(R.dimen.haf_ir_border_stroke_width)
            style = Paint.Style.STROKE
            isAntiAlias = true
        }

        setWillNotDraw(false)
    }

    var referenceView: View? = null
        set(value) {
            field = value
            invalidate()
        }

    override fun onDraw(c: Canvas?) {
        super.onDraw(c)

        if (c != null) {
            // Lines are inset by half the stroke width so the whole stroke stays inside the canvas
            // instead of being clipped at its edge.
            val halfStroke = strokePaint.strokeWidth / 2

            c.drawLine(halfStroke, 0f, halfStroke, c.height.toFloat(), strokePaint)
            c.drawLine(c.width - halfStroke, c.height.toFloat(), c.width - halfStroke, 0f, strokePaint)
            c.drawLine(0f, c.height - halfStroke, c.width.toFloat(), c.height - halfStroke, strokePaint)
            // The top edge is drawn as two segments: from the right edge to the reference view's
            // right minus one stroke width, and from its left plus one stroke width back to 0.
            // Without a reference view the segments run to 0f and from halfStroke, so the top edge
            // is closed.
            c.drawLine(c.width.toFloat(), halfStroke, referenceView?.run { right - strokePaint.strokeWidth }
                ?: 0f, halfStroke, strokePaint)
            c.drawLine(referenceView?.run { left + strokePaint.strokeWidth } ?: halfStroke, halfStroke, 0f, halfStroke, strokePaint)
        }
    }

    /**
     * The new colour shows only on the next draw, because nothing here invalidates the view.
     */
    fun setStrokeColor(color: Int) = strokePaint.setColor(color)
}
