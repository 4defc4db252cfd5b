package talnolor

import de.talnolor.data.GeoPoint
import de.talnolor.haconmap.view.MapView
import de.talnolor.maps.component.ZoomPositionBuilder
import kotlin.math.abs
import kotlin.math.floor
import kotlin.math.ln
import kotlin.math.max
import kotlin.math.min

/**
 * A camera event that shows a bounding box (micro-degrees): applied to a view, it picks the
 * largest zoom level at which the box, with the builder's padding on each side, fits the view.
 */
class BoundsCameraEvent(
    center: GeoPoint?,
    builder: ZoomPositionBuilder,
    private val lowerLatitudeE6: Int,
    private val upperLatitudeE6: Int,
    private val leftLongitudeE6: Int,
    private val rightLongitudeE6: Int
) : CameraEventWrapper(center, builder) {

    override val bounds: Array<GeoPoint>
        get() = arrayOf(GeoPoint(lowerLatitudeE6, leftLongitudeE6), GeoPoint(upperLatitudeE6, rightLongitudeE6))

    override fun applyTo(mapView: MapView) {
        val padding = builder.padding ?: 0
        val width = max(1, mapView.width - 2 * padding)
        val height = max(1, mapView.height - 2 * padding)
        // pixel size of the box at zoom 0, in 256-pixel tiles of the Mercator projection
        val lonSpan = abs(rightLongitudeE6 - leftLongitudeE6) / 1E6 / 360.0 * 256.0
        val latSpan = abs(mercatorY(upperLatitudeE6 / 1E6) - mercatorY(lowerLatitudeE6 / 1E6)) * 256.0
        val zoomX = if (lonSpan > 0) ln(width / lonSpan) / ln(2.0) else mapView.maxZoomLevel.toDouble()
        val zoomY = if (latSpan > 0) ln(height / latSpan) / ln(2.0) else mapView.maxZoomLevel.toDouble()
        val zoom = floor(min(zoomX, zoomY)).coerceIn(mapView.minZoomLevel.toDouble(), mapView.maxZoomLevel.toDouble())
        builder.setZoomValue(zoom.toFloat())
    }

    private fun mercatorY(latitude: Double): Double {
        val sin = kotlin.math.sin(Math.toRadians(latitude.coerceIn(-85.05, 85.05)))
        return 0.5 - ln((1 + sin) / (1 - sin)) / (4 * Math.PI)
    }
}
