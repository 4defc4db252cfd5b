/*
 * Represents a latitude/longitude rectangle by its lower-left and upper-right corners. It offers
 * an inclusive containment test, an integer midpoint, and edge accessors in both double and E6
 * integer form. It can also be built from a list of points through the GeoUtils bounding-box
 * helper.
 */
package de.talnolor.data

import de.talnolor.proguard.KeepFields
import de.talnolor.utils.GeoUtils

@KeepFields
class GeoRect(val lowerLeft: GeoPoint, val upperRight: GeoPoint) {

    constructor(
        lowerLeftLatitudeE6: Int, lowerLeftLongitudeE6: Int,
        upperRightLatitudeE6: Int, upperRightLongitudeE6: Int
    ) : this(
        GeoPoint(lowerLeftLatitudeE6, lowerLeftLongitudeE6),
        GeoPoint(upperRightLatitudeE6, upperRightLongitudeE6)
    )

    /**
     * The test is inclusive on all four edges, and null gives false. Each axis needs the
     * lower-left value to be no greater than the upper-right value; a rectangle whose left
     * longitude exceeds its right longitude contains no point at all.
     */
    operator fun contains(geoPoint: GeoPoint?): Boolean {
        return null != geoPoint && lowerLeft.latitudeE6 <= geoPoint.latitudeE6 && geoPoint.latitudeE6 <= upperRight.latitudeE6 && lowerLeft.longitudeE6 <= geoPoint.longitudeE6 && geoPoint.longitudeE6 <= upperRight.longitudeE6
    }

    val center: GeoPoint
        get() {
            // Integer division truncates toward zero. For example, latitudes 10 and 13 give 11,
            // and -10 and -13 give -11. The sum is computed in Int before halving.
            val centerLatitudeE6 = (lowerLeft.latitudeE6 + upperRight.latitudeE6) / 2
            val centerLongitudeE6 = (lowerLeft.longitudeE6 + upperRight.longitudeE6) / 2
            return GeoPoint(centerLatitudeE6, centerLongitudeE6)
        }
    val leftLongitude: Double
        get() = this.lowerLeft.longitude
    val lowerLatitude: Double
        get() = this.lowerLeft.latitude
    val rightLongitude: Double
        get() = this.upperRight.longitude
    val upperLatitude: Double
        get() = this.upperRight.latitude
    val leftLongitudeE6: Int
        get() = this.lowerLeft.longitudeE6
    val lowerLatitudeE6: Int
        get() = this.lowerLeft.latitudeE6
    val rightLongitudeE6: Int
        get() = this.upperRight.longitudeE6
    val upperLatitudeE6: Int
        get() = this.upperRight.latitudeE6

    fun toArray(): Array<GeoPoint> {
        return arrayOf(lowerLeft, upperRight)
    }

    override fun toString(): String {
        return "($lowerLeft, $upperRight)"
    }

    companion object {
        fun fromPoints(bounds: List<GeoPoint>): GeoRect {
            // Element 0 of the helper's result becomes the lower-left corner and element 1 the
            // upper-right.
            val boundingBoxPoints = GeoUtils.buildBoundingBox(*bounds.toTypedArray())
            return GeoRect(boundingBoxPoints[0], boundingBoxPoints[1])
        }
    }
}
