/*
 * Sorts items by ascending distance from each item's start point to one fixed position. A null
 * item, or a start without a geo point, throws.
 */
package talnolor

import de.talnolor.positioning.GeoPositioning
import de.talnolor.utils.GeoUtils
import java.util.Comparator

class DistanceComparator(private val position: GeoPositioning) : Comparator<KeyedDataItem?> {

    override fun compare(item1: KeyedDataItem?, item2: KeyedDataItem?): Int {
        val distanceA = GeoUtils.distance(item1!!.data.start.geoPoint!!, position.point)
        val distanceB = GeoUtils.distance(item2!!.data.start.geoPoint!!, position.point)
        return distanceA.compareTo(distanceB)
    }
}
