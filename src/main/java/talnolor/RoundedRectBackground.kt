/*
 * Draws a pill outline in rectF, with straight top and bottom edges joined by half circles whose
 * diameter is the height. It also widens the left and right padding to at least a third of the
 * intrinsic height.
 */
package talnolor

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path

import kotlin.math.max

public class RoundedRectBackground(context: Context) : ShapeBackground(context) {
    
    override fun drawShape(canvas: Canvas) {
        rectF.apply {
            val arc = (bottom - top) / 2
            val endLeft = left
            val endRight = right
            
            val curve = Path()
            curve.moveTo(left + arc, top)
            curve.lineTo(right - arc, top)
            // Narrows rectF to a square at the right end. For example, a height of 20 gives a
            // 20-wide square, so arcTo traces the right half circle from top to bottom.
            left = endRight - 2 * arc
            curve.arcTo(this, 270f, 180f)
            left = endLeft
            curve.lineTo(right - arc, bottom)
            right = left + 2 * arc
            // arcTo draws the bottom edge as a line to the arc's start, then draws the left half
            // circle.
            curve.arcTo(this, 90f, 180f)
            canvas.drawPath(curve, paint)
        }
    }
    
    override fun setSize(w: Int, h: Int) {
        width = w
        height = h
        padding.apply {
            left = max(left, intrinsicHeight / 3)
            right = max(right, intrinsicHeight / 3)
        }
    }
    
}
