package talnolor

import android.graphics.Point

import de.talnolor.data.GeoPoint

import kotlin.math.PI
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.tan

/**
 * TileProjection can take a [GeoPoint] and turn it into pixel coordinates of the map
 * with a given zoom value using Mercator Projection.
 */
class TileProjection
/**
 * Create new TileProjection with a given zoom and optionally set a different tile size
 * @param zoom the zoom value for the tile coordinates
 * @param tileSize the size of one tile in pixels (default: 512)
 */
constructor(
        zoom: Int,
        tileSize: Int = 512
) {
    /**
     * @return the full map size in pixels of one side
     */
    private val worldSize: Double = 2.0.pow(zoom) * tileSize

    /**
     * Calculates the pixel x and y for the provided coordinates rounded to integer values.
     * @param point the [GeoPoint] that should be converted into pixel coordinates
     * @return a [Point] with the pixel coordinates on the map
     */
    public fun toPixel(point: GeoPoint): Point {
        // convert to radians
        val latitudeRadians = point.latitude * PI / 180.0

        // Longitude from -180 to 180 maps linearly onto 0 to worldSize. For example, 0° gives
        // worldSize / 2.
        val x = (point.longitude + 180.0) * worldSize / 360.0
        // Mercator y grows southward from the top, with the equator at worldSize / 2. Toward ±90°
        // latitude the value grows without bound.
        val y = worldSize / 2.0 - ln(tan(latitudeRadians / 2 + PI / 4)) * worldSize / (2 * PI)

        // Math.rint rounds to the nearest integer, with ties going to the even one.
        return Point(Math.rint(x).toInt(), Math.rint(y).toInt())
    }
}
