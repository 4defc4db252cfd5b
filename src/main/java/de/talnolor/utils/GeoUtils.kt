@file:JvmName("GeoUtilsKt")

package de.talnolor.utils

import de.talnolor.data.GeoPoint
import de.talnolor.data.GeoRect
import de.talnolor.data.Location

import talnolor.FootwalkSection
import talnolor.ConnectionSection

import kotlin.math.PI
import kotlin.math.acos
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Earth's radius for WGS-84
 */
const val EARTH_RADIUS: Int = 6378137

/**
 * Earth's circumference equatorial for WGS-84
 */
const val EARTH_CIRCUMFERENCE: Double = 4.0075016685578488E7

/**
 * Factor between degrees and the E6 integer coordinates.
 */
const val MERCATOR_FACTOR: Double = 1E6

const val DEG2RAD: Double = PI / 180.0

/**
 * A null rect imposes no bounds, so every point counts as inside.
 */
fun isPointInRect(point: GeoPoint?, rect: GeoRect?) = rect?.contains(point) ?: true

fun buildBoundingBox(vararg points: GeoPoint): Array<GeoPoint> {
    // Any degree value replaces these Int-range starting bounds. With no points the result is the
    // inverted box (MAX, MAX), (MIN, MIN). The minimum corner is returned first.
    var minLatitude = Integer.MAX_VALUE.toDouble()
    var minLongitude = Integer.MAX_VALUE.toDouble()

    var maxLatitude = Integer.MIN_VALUE.toDouble()
    var maxLongitude = Integer.MIN_VALUE.toDouble()

    for (point in points) {
        if (minLatitude > point.latitude) {
            minLatitude = point.latitude
        }
        if (minLongitude > point.longitude) {
            minLongitude = point.longitude
        }
        maxLatitude = maxLatitude.coerceAtLeast(point.latitude)
        maxLongitude = maxLongitude.coerceAtLeast(point.longitude)
    }
    return arrayOf(GeoPoint(minLatitude, minLongitude), GeoPoint(maxLatitude, maxLongitude))
}

fun List<Location>.nearestOrNull(refPoint: GeoPoint): Location? {
    return this.minByOrNull {
        val geoPoint = it.getGeoPoint()
        // Locations without coordinates sort last, but one is still returned when no location has
        // any. An empty list gives null.
        if (geoPoint == null) Int.MAX_VALUE else distance(refPoint, geoPoint)
    }
}

/**
 * Calculates the great circle distance between two points in meters.
 */
fun distance(point1: GeoPoint, point2: GeoPoint): Int {
    if (point1 == point2) {
        return 0
    }
    val lat1 = DEG2RAD * point1.latitudeE6 / 1E6
    val lat2 = DEG2RAD * point2.latitudeE6 / 1E6
    val lngDif = DEG2RAD * (point1.longitudeE6 - point2.longitudeE6) / 1E6
    // Spherical law of cosines on the equatorial radius: one degree of longitude along the equator
    // is about 111319 m, truncated by toInt.
    val radianDistance =
        acos(sin(lat1) * sin(lat2) + cos(lat1) * cos(lat2) * cos(lngDif))

    return (radianDistance * EARTH_RADIUS).toInt()
}

/**
 * Calculates the square of the distance of the point to the line.
 * @note Points beyond the line's ends are measured to the nearest end point.
 */
fun distancePointLineSquare(lineStart: GeoPoint, lineEnd: GeoPoint, point: GeoPoint): Double {
    // positionA shares the start's latitude and the end's longitude, so its distances are the
    // east-west and north-south legs of the line in meters. positionB gives the same legs for the
    // point. Signs are restored below because distance is never negative.
    val positionA = GeoPoint(lineStart.latitudeE6, lineEnd.longitudeE6)
    val positionB = GeoPoint(lineStart.latitudeE6, point.longitudeE6)

    var dividendA = distance(positionA, lineStart)
    var dividendB = distance(positionA, lineEnd)
    var factorA = distance(positionB, lineStart)
    var factorB = distance(positionB, point)

    if (lineEnd.longitudeE6 - lineStart.longitudeE6 < 0) {
        dividendA *= -1
    }
    if (lineEnd.latitudeE6 - lineStart.latitudeE6 < 0) {
        dividendB *= -1
    }
    if (point.longitudeE6 - lineStart.longitudeE6 < 0) {
        factorA *= -1
    }
    if (point.latitudeE6 - lineStart.latitudeE6 < 0) {
        factorB *= -1
    }

    // Dot product of start-to-point with the line. Zero or less means the point lies at or before
    // the start, so the whole start distance is kept. A zero-length line always lands here.
    var scalar = factorA.toDouble() * dividendA + factorB.toDouble() * dividendB
    val squareLengthBA = dividendA.toDouble() * dividendA + dividendB * dividendB.toDouble()

    val projectionSquare: Double
    if (scalar <= 0) {
        projectionSquare = 0.0
    } else {
        // measure from the line end instead of the line start
        factorA = dividendA - factorA
        // The vectors now run from the point to the end. A non-positive dot product means the
        // point lies past the end. Otherwise the projection is removed: for a line 100 m east and
        // a point 30 m east and 40 m north, 6500 - 7000² / 10000 = 1600, which is 40 m.
        factorB = dividendB - factorB
        scalar = factorA.toDouble() * dividendA + factorB.toDouble() * dividendB
        projectionSquare = if (scalar <= 0) 0.0 else scalar * scalar / squareLengthBA
    }

    val result = factorA * factorA.toDouble() + factorB * factorB.toDouble() - projectionSquare

    // Subtracting nearly equal squares can dip below zero through rounding.
    if (result < 0) {
        return 0.0
    }

    return result
}

/**
 * Calculates the distance of the point to the line in meters.
 * @note Points beyond the line's ends are measured to the nearest end point.
 */
fun distancePointLine(lineStart: GeoPoint, lineEnd: GeoPoint, point: GeoPoint): Int {
    val distance = sqrt(distancePointLineSquare(lineStart, lineEnd, point))
    return if (distance > Int.MAX_VALUE) Int.MAX_VALUE else distance.roundToInt()
}

/**
 * @return between 0 and 100, when perpendicular ray beginning from given points
 * intersects with line beginning from lineStart ending to lineEnd. In other cases return -1.
 */
fun percentPerpendicularOnLine(lineStart: GeoPoint, lineEnd: GeoPoint, point: GeoPoint): Int {
    val positionA = GeoPoint(lineStart.latitudeE6, lineEnd.longitudeE6)
    val positionB = GeoPoint(lineStart.latitudeE6, point.longitudeE6)

    var dividendA = distance(positionA, lineStart)
    var dividendB = distance(positionA, lineEnd)
    var factorA = distance(positionB, lineStart)
    var factorB = distance(positionB, point)

    if (lineEnd.longitudeE6 - lineStart.longitudeE6 < 0) {
        dividendA *= -1
    }
    if (lineEnd.latitudeE6 - lineStart.latitudeE6 < 0) {
        dividendB *= -1
    }
    if (point.longitudeE6 - lineStart.longitudeE6 < 0) {
        factorA *= -1
    }
    if (point.latitudeE6 - lineStart.latitudeE6 < 0) {
        factorB *= -1
    }

    val scalar = factorA.toDouble() * dividendA + factorB.toDouble() * dividendB
    val squareLengthBA = dividendA.toDouble() * dividendA + dividendB * dividendB.toDouble()

    if (scalar > 0) { // note: equal 0 means perpendicular does intersect exactly with given lineStart.
        val scalarFromEnd = (dividendA - factorA).toDouble() * dividendA + (dividendB - factorB).toDouble() * dividendB
        if (scalarFromEnd > 0) {
            // The projection of point-to-end gives the remaining length to the end. The percent
            // counts from the start and is truncated. In the 100 m example, 7000 / 100 = 70, so
            // the result is 30. A zero-length line never gets here.
            val distanceToEndpoint = sqrt(scalarFromEnd * scalarFromEnd / squareLengthBA).roundToInt()
            val length = distance(lineStart, lineEnd)
            return (length - distanceToEndpoint) * 100 / length
        }
    }
    return -1
}

fun FootwalkSection.getNavigationSectionPoints(index: Int): Array<GeoPoint>? {
    return if (getSegments() != null && getGeometry()?.points.orEmpty().isNotEmpty()) {
        getGeometry()?.let { geometry ->
            val segment = getSegments()!![index]
            // A start of -1 means the first point. A start past the geometry is clamped to the
            // last point.
            var start = if (segment.getStartIndex() == -1) 0 else segment.getStartIndex()

            val end: Int
            if (start > geometry.points.size - 1) {
                start = geometry.points.size - 1
            }
            // End is inclusive. With 5 points, a start of -1 and an end of 9 give points 0 to 4.
            end = if (segment.getEndIndex() == -1) start else segment.getEndIndex()

            geometry.points.subList(start, if (end > geometry.points.size - 1) geometry.points.size else end + 1).toTypedArray()
        }
    } else null
}

/**
 * Returns the top left and bottom right corners of the area spanned by the departure, the arrival and,
 * if shown, the geometry, widened by the given offset rates.
 */
@JvmOverloads
fun ConnectionSection.getPointsForZoomInMap(offsetRateMinLng: Float = 0f, offsetRateMaxLat: Float = 0f, offsetRateMaxLng: Float = 0f, offsetRateMinLat: Float = 0f): Array<GeoPoint> {
    // Departure, geometry or arrival must supply at least one point, otherwise the !! lookups
    // below throw.
    val pointsList = mutableListOf<GeoPoint>()

    getDepartureStop().location.geoPoint?.let { pointsList.add(it) }
    if (hasGeometry()) {
        pointsList.addAll(getGeometry()?.points.orEmpty())
    }
    getArrivalStop().location.geoPoint?.let { pointsList.add(it) }

    val topPoint = pointsList.maxByOrNull { it.latitudeE6 }!!.latitudeE6
    val bottomPoint = pointsList.minByOrNull { it.latitudeE6 }!!.latitudeE6
    val rightPoint = pointsList.maxByOrNull { it.longitudeE6 }!!.longitudeE6
    val leftPoint = pointsList.minByOrNull { it.longitudeE6 }!!.longitudeE6

    val latuiDistance = (topPoint - bottomPoint).toFloat()
    val lonuiDistance = (rightPoint - leftPoint).toFloat()

    // Each rate widens its side by that share of the span. For example, a 1000000 latitude span
    // with offsetRateMaxLat 0.1 raises the top by 100000.
    return arrayOf(
        GeoPoint((topPoint + latuiDistance * offsetRateMaxLat).toInt(), (leftPoint - lonuiDistance * offsetRateMinLng).toInt()),
        GeoPoint((bottomPoint - latuiDistance * offsetRateMinLat).toInt(), (rightPoint + lonuiDistance * offsetRateMaxLng).toInt())
    )
}

/**
 * Missing segments, a start index of -1, or a start index past the geometry yield null.
 */
fun FootwalkSection.getStartPoint(index: Int) =
    getGeometry()?.let { it.points.getOrNull(getSegments()?.get(index)?.getStartIndex() ?: -1) }

/**
 * Returns longitude/latitude as a geodetic point located at a given distance and azimuth from an initial point
 *
 * Using shperical trigonometry formula for the direct geodetic problem: given coordinates of an initial point and
 * great-circle distance and azimuth from this point to the terminal point, find the coordinates of the terminal point.
 *
 * @param point initial point
 * @param distance meters from initial point to find other location
 * @param azimuth angle in degrees at which will point be located
 * @return geodetic point with azimuth and distance from initial point
 */
fun destinationPoint(point: GeoPoint, distance: Double, azimuth: Float): GeoPoint {
    // 111319 m at azimuth 0 from the equator lands about one degree north.
    val angularDistance = distance / EARTH_RADIUS
    val trueCourse = DEG2RAD * azimuth
    val lat1 = DEG2RAD * point.latitudeE6 / MERCATOR_FACTOR
    val lng1 = DEG2RAD * point.longitudeE6 / MERCATOR_FACTOR

    val lat2 = asin(
        sin(lat1) * cos(angularDistance) +
                cos(lat1) * sin(angularDistance) * cos(trueCourse)
    )
    val lng2 = lng1 + atan2(
        sin(trueCourse) * sin(angularDistance) * cos(lat1),
        cos(angularDistance) - sin(lat1) * sin(lat2)
    )

    return GeoPoint(lat2 / DEG2RAD, lng2 / DEG2RAD)
}

/**
 * Returns the angle in degrees from one point to another on the compass from true north in WGS84 referenced geo points.
 *
 * @param point1 lat/long
 * @param point2 lat/long
 * @return bearing in degrees
 */
fun bearing(point1: GeoPoint, point2: GeoPoint): Double {
    val lat1 = Math.toRadians(point1.latitudeE6 / 1E6)
    val long1 = Math.toRadians(point1.longitudeE6 / 1E6)
    val lat2 = Math.toRadians(point2.latitudeE6 / 1E6)
    val long2 = Math.toRadians(point2.longitudeE6 / 1E6)

    val longDiff = long2 - long1

    val y = sin(longDiff) * cos(lat2)
    val x = cos(lat1) * sin(lat2) - sin(lat1) * cos(lat2) * cos(longDiff)

    // atan2 gives -180..180. Adding 360 and taking the remainder maps it to 0..360, so due west,
    // -90, becomes 270.
    return (Math.toDegrees(atan2(y, x)) + 360) % 360
}

/** The geo functions of this file in the static form the callers use, e.g. `GeoUtils.distance(a, b)`. */
object GeoUtils {
    @JvmStatic fun isPointInRect(point: GeoPoint?, rect: GeoRect?): Boolean = de.talnolor.utils.isPointInRect(point, rect)
    @JvmStatic fun buildBoundingBox(vararg points: GeoPoint): Array<GeoPoint> = de.talnolor.utils.buildBoundingBox(*points)
    @JvmStatic fun nearestOrNull(locations: List<Location>, refPoint: GeoPoint): Location? = locations.nearestOrNull(refPoint)
    @JvmStatic fun distance(point1: GeoPoint, point2: GeoPoint): Int = de.talnolor.utils.distance(point1, point2)
    @JvmStatic fun destinationPoint(point: GeoPoint, distance: Double, azimuth: Float): GeoPoint = de.talnolor.utils.destinationPoint(point, distance, azimuth)
    @JvmStatic fun getNavigationSectionPoints(section: FootwalkSection, index: Int): Array<GeoPoint>? = section.getNavigationSectionPoints(index)
    @JvmStatic fun getStartPoint(section: FootwalkSection, index: Int) = section.getStartPoint(index)

    @JvmStatic
    @JvmOverloads
    fun getPointsForZoomInMap(item: ConnectionSection, offsetRateMinLng: Float = 0f, offsetRateMaxLat: Float = 0f, offsetRateMaxLng: Float = 0f, offsetRateMinLat: Float = 0f): Array<GeoPoint> =
        item.getPointsForZoomInMap(offsetRateMinLng, offsetRateMaxLat, offsetRateMaxLng, offsetRateMinLat)
}
