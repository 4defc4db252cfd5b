/*
 * Draws a MapGeometry's GeoJSON on a map and answers taps on it. The GeoJSON is decoded once at
 * construction, and an empty feature collection takes its place when decoding fails. The paints
 * come from the geometry's colors, opacities and stroke width. Each draw projects the geometry
 * into a fresh PathSet of fillable paths, stroke-only paths and icons, paints that set and keeps
 * it as lastDrawn. onTap hit-tests only that last set, so a tap before the first draw returns
 * false.
 */
package talnolor

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Region
import android.util.Log
import android.view.MotionEvent
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.data.MapGeometry
import de.talnolor.haconmap.view.MapView
import de.talnolor.utils.GraphicUtils
import de.talnolor.utils.LocationResourceProvider
import kotlinx.serialization.SerializationException

/**
 * A drawable overlay for [MapGeometry] objects.
 */
class GeometryOverlay(val geometry: MapGeometry) : MapOverlay() {

    /**
     * Per-draw buckets: polygons go to fillablePaths, line strings to strokeOnlyPaths, and points
     * to icons.
     */
    data class PathSet(
        val strokeOnlyPaths: MutableList<Path> = mutableListOf(),
        val fillablePaths: MutableList<Path> = mutableListOf(),
        val icons: MutableList<MapIcon> = mutableListOf()
    )

    private val geoJson: GeoJsonObject
    private val fillPaint: Paint
    private val strokePaint: Paint
    /**
     * Replaced at the end of each draw, so tap tests use the pixel positions from the latest
     * projection.
     */
    private var lastDrawn: PathSet? = null

    init {
        geoJson = try {
            JsonHolder.json.decodeFromString(GeoJsonObject.serializer(), geometry.geoJson.toString())
        } catch (e: SerializationException) {
            Log.e("GeoJson", "invalid geojson", e)
            FeatureCollection(emptyList())
        }

        fillPaint = Paint().apply {
            style = Paint.Style.FILL
            // The fill color gets its alpha from fillOpacity when that is present. With no fill
            // color the value is 0, which draw treats as no fill.
            color = geometry.fillColor?.let {
                val opacity = geometry.fillOpacity?.toDouble()
                if (opacity != null) GraphicUtils.rgbSetAlpha(it.toInt(), opacity) else it.toInt()
            } ?: 0
        }

        strokePaint = Paint().apply {
            style = Paint.Style.STROKE
            strokeWidth = geometry.strokeWidth?.toFloat() ?: 10f

            color = geometry.strokeColor?.let {
                val opacity = geometry.strokeOpacity?.toDouble()
                if (opacity != null) GraphicUtils.rgbSetAlpha(it.toInt(), opacity) else it.toInt()
            } ?: Color.BLACK
        }
    }

    override fun draw(canvas: Canvas, mapView: MapView, shadow: Boolean) {
        val projection = mapView.projection
        val paths = PathSet()

        val ctx = mapView.context
        when (val feature = geoJson) {
            is Feature -> feature.geometry?.let {
                addGeometry(ctx, paths, it, projection)
            }
            is FeatureCollection -> feature.features.forEach {
                val featureGeometry = it.geometry
                addGeometry(ctx, paths, featureGeometry ?: return@forEach, projection)
            }
            is GeometryObject -> addGeometry(ctx, paths, feature, projection)
        }

        // A fill color of 0 skips filling, but polygons still get their outline drawn by the next
        // line.
        if (fillPaint.color != 0) {
            paths.fillablePaths.forEach { canvas.drawPath(it, fillPaint) }
        }
        paths.fillablePaths.forEach { canvas.drawPath(it, strokePaint) }
        paths.strokeOnlyPaths.forEach { canvas.drawPath(it, strokePaint) }
        // Icons are drawn last, so they sit above all paths.
        paths.icons.forEach { icon -> icon.draw(canvas, mapView, shadow) }
        lastDrawn = paths
    }

    override fun onTap(event: MotionEvent?, view: MapView?): Boolean {
        val paths = lastDrawn ?: return false

        val bounds = RectF()
        val tmpRegion = Region()
        if (event == null) return false
        // Icons are tested before paths, so a tap on an icon lying over a polygon is reported
        // through the icon.
        paths.icons.forEach { if (it.onTap(event, view)) return true }
        (paths.fillablePaths + paths.strokeOnlyPaths).forEach { path ->
            path.computeBounds(bounds, true)
            val rect = Rect()
            bounds.roundOut(rect)
            // Turns the path into a region clipped to its own rounded-out bounds, so the tap pixel
            // can be tested against the shape.
            tmpRegion.setPath(path, Region(rect))
            if (tmpRegion.contains(event.x.toInt(), event.y.toInt())) {
                return true
            }
        }

        return false
    }

    /**
     * Temporary object reused for the following operations to avoid GC churn.
     */
    private val tmpPoint = Point()

    private fun addPathPoints(
        projection: Projection,
        path: Path,
        points: List<GeoPoint>
    ) {
        // Needs a non-empty list; callers skip lines with fewer than 2 points and rings with fewer
        // than 4. tmpPoint is passed as the reuse target, so each result is used before the next
        // toPixels call.
        var queryPoint = projection.toPixels(points[0], tmpPoint)
        path.moveTo(queryPoint.x.toFloat(), queryPoint.y.toFloat())
        for (i in 1 until points.size) {
            queryPoint = projection.toPixels(points[i], tmpPoint)
            path.lineTo(queryPoint.x.toFloat(), queryPoint.y.toFloat())
        }
    }

    private fun addGeometry(
        ctx: Context,
        pathSet: PathSet,
        obj: GeometryObject,
        projection: Projection
    ) {
        when (obj) {
            is Polygon -> addPolygon(pathSet, obj.coordinates, projection)
            is MultiPolygon -> obj.coordinates.forEach { coordinates ->
                addPolygon(pathSet, coordinates, projection)
            }
            is GeometryCollection -> obj.geometries.forEach { gobj ->
                addGeometry(ctx, pathSet, gobj, projection)
            }
            is LineStringGeometry -> {
                // A line needs at least two points; with fewer, nothing is added.
                if (obj.coordinates.size < 2) return
                val path = Path()
                addPathPoints(projection, path, obj.coordinates)
                pathSet.strokeOnlyPaths.add(path)
            }
            is MultiLineString -> {
                // All parts share one Path, and each part starts with its own moveTo, so they are
                // separate subpaths. Parts with fewer than 2 points are skipped.
                val path = Path()
                obj.coordinates.forEach {
                    if (it.size < 2) return@forEach
                    addPathPoints(projection, path, it)
                }
                pathSet.strokeOnlyPaths.add(path)
            }
            is PointPayload -> {
                // Each point becomes an icon carrying the geometry's title and icon bitmap.
                pathSet.icons.add(createIcon(obj.coordinates, ctx))
            }
            is MultiPoint -> {
                pathSet.icons.addAll(obj.coordinates.map { createIcon(it, ctx) })
            }
        }
    }

    private fun addPolygon(
        pathSet: PathSet,
        coordinates: List<List<GeoPoint>>,
        projection: Projection
    ) {
        val path = Path()
        // EVEN_ODD lets inner rings cut holes. A point inside both the outer ring and a hole is
        // covered twice and so stays unfilled.
        path.fillType = Path.FillType.EVEN_ODD
        for (positions in coordinates) {
            // A closed GeoJSON ring repeats its first position, so 4 positions form the smallest
            // ring, a triangle. Even when every ring is skipped, the empty path is still added.
            if (positions.size < 4) {
                continue
            }
            addPathPoints(projection, path, positions)
            path.close()
        }
        pathSet.fillablePaths.add(path)
    }

    /**
     * The bitmap is resolved from iconResName through a Location carrying that icon name; with no
     * name the bitmap is null.
     */
    private fun createIcon(coordinates: GeoPoint, ctx: Context) = MapIcon(
        context = ctx,
        position = coordinates,
        title = geometry.title,
        bitmap = geometry.iconResName?.let {
            LocationResourceProvider(ctx, Location().apply { setIconName(it) })
                .mapBitmap
        }
    )
}
