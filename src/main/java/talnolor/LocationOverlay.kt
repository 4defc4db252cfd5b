/*
 * Draws the user's position as a blue dot, with a translucent accuracy circle when that radius is
 * large and a direction arrow when a bearing is known. The paint, rectangle, offset and point are
 * fields reused on every draw.
 */
package talnolor

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.PointF
import android.graphics.RectF
import android.location.Location
import de.talnolor.data.GeoPoint
import de.talnolor.haconmap.view.MapView

class LocationOverlay(ctx: Context, mapView: MapView) : LocationMarkerOverlay(ctx, mapView) {

    val density = ctx.resources.displayMetrics.density

    val paint = Paint()

    val rect = RectF()

    val offset = PointF()

    var pixelPoint = Point()

    override fun draw(canvas: Canvas, mapView: MapView, lastFix: Location, myLocation: GeoPoint) {
        // A fix bearing of 0 counts as missing and the overlay's orientation is used; if that is 0
        // or less, no arrow is drawn.
        val bearing = if (lastFix.bearing > 0.0f) lastFix.bearing else orientation
        val alpha = bearing * Math.PI / 180.0f
        val accuracyRadius = mapView.projection.metersToPixels(lastFix.accuracy)
        val point = mapView.projection.toPixels(myLocation, pixelPoint)
        pixelPoint = point
        paint.setAntiAlias(true)
        paint.color = Color.BLUE
        // The accuracy circle is drawn only when it reaches beyond the 8 dp dot, filled at alpha
        // 50, then outlined at alpha 128.
        if (accuracyRadius > density * 8.0f) {
            paint.alpha = 50
            canvas.drawCircle(pixelPoint.x.toFloat(), pixelPoint.y.toFloat(), accuracyRadius, paint)
            paint.alpha = 128
            paint.style = Paint.Style.STROKE
            canvas.drawCircle(pixelPoint.x.toFloat(), pixelPoint.y.toFloat(), accuracyRadius, paint)
            paint.style = Paint.Style.FILL
        }
        paint.alpha = 255
        canvas.drawCircle(pixelPoint.x.toFloat(), pixelPoint.y.toFloat(), density * 8.0f, paint)
        if (bearing > 0.0f) {
            val arrowRadius = density * 9.0f
            rect.left = pixelPoint.x.toFloat() - arrowRadius
            rect.top = pixelPoint.y.toFloat() - arrowRadius
            rect.right = pixelPoint.x.toFloat() + arrowRadius
            rect.bottom = pixelPoint.y.toFloat() + arrowRadius
            val path = Path()
            offset.x = 0.0f
            offset.y = density * -13.0f
            // rotate the arrow tip around the location by the bearing
            offset.x = (java.lang.Math.sin(alpha) * (-offset.y)).toFloat()
            // x is computed first because it reads the unrotated y; bearing 90 gives x = 13 dp, y
            // ≈ 0, a tip right of the dot.
            offset.y = (java.lang.Math.cos(alpha) * offset.y.toDouble()).toFloat()
            path.moveTo(pixelPoint.x + offset.x, pixelPoint.y + offset.y)
            // A 45 degree arc of the 9 dp circle; at bearing 0 it spans 247.5 to 292.5, centred
            // straight up, below the tip.
            path.arcTo(rect, bearing + 247.5f, 45.0f, false)
            path.lineTo(pixelPoint.x.toFloat() + offset.x, pixelPoint.y + offset.y)
            canvas.drawPath(path, paint)
        }
    }
}
