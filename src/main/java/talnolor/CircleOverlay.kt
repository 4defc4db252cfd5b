/*
 * Draws a MapCircleComponent on the map canvas as an unfilled outline. Stroke width, colour, dash
 * pattern and zIndex are copied from the component once, in init. Each draw call projects the
 * geographic center and the radius in meters to pixels again.
 */
package talnolor

import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Point

import de.talnolor.haconmap.view.MapView
import de.talnolor.maps.ShapeStyle

class CircleOverlay(val circle: MapCircleComponent) : MapOverlay() {
    /**
     * Passed to toPixels on every draw together with the circle's center.
     */
    val point = Point()
    val paint: Paint

    init {
        paint = Paint().apply {
            strokeWidth = circle.width
            color = circle.color
            style = Paint.Style.STROKE
            // DOTTED_STROKED alternates 10 px on and 10 px off, and DASHED_STROKED alternates 20
            // on and 20 off. Any other style gets no path effect and draws a solid line.
            pathEffect = when(circle.style) {
                ShapeStyle.DOTTED_STROKED -> DashPathEffect(floatArrayOf(DASH_INTERVAL_SHORT, DASH_INTERVAL_SHORT), 0f)
                ShapeStyle.DASHED_STROKED -> DashPathEffect(floatArrayOf(DASH_INTERVAL_LONG, DASH_INTERVAL_LONG), 0f)
                else -> null
            }
        }
        zIndex = circle.zIndex
    }

    public override fun draw(canvas: Canvas, mapView: MapView, shadow: Boolean) {
        if (shadow) {
            // Nothing to draw in shadow pass.
            return
        }
        val center = mapView.projection.toPixels(circle.center, point)
        // The radius is converted at draw time, so its pixel size follows the projection in use
        // for that frame.
        val radiusPixel = mapView.projection.metersToPixels(circle.radius)
        canvas.drawCircle(center.x.toFloat(), center.y.toFloat(), radiusPixel, paint)
    }

    companion object {
        private const
        val DASH_INTERVAL_SHORT = 10.0f
        private const
        val DASH_INTERVAL_LONG = 20.0f
    }
}
