package talnolor

import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.utils.GeoUtils

/**
 * Orders locations by their distance to [center], nearest first. Locations without coordinates
 * sort last.
 */
class DistanceToCenterComparator(private val center: GeoPoint) : Comparator<Location> {
    override fun compare(first: Location, second: Location): Int =
        distanceTo(first).compareTo(distanceTo(second))

    private fun distanceTo(location: Location): Int =
        location.getGeoPoint()?.let { GeoUtils.distance(center, it) } ?: Int.MAX_VALUE
}
