package de.talnolor.utils

import android.content.Context
import de.talnolor.common.R
import de.talnolor.data.Location
import de.talnolor.positioning.GeoPositioning

/** Helpers for locations and the device's position. */
object LocationUtils {
    /** The location type of the device's current position. */
    private const val TYPE_CURRENT_POSITION = 98

    /**
     * A location that stands for the device's current position, to be resolved when a request is
     * made.
     */
    @JvmStatic
    fun createCurrentPosition(context: Context): Location =
        Location(context.getString(R.string.haf_current_position)).apply { type = TYPE_CURRENT_POSITION }

    /** The position's accuracy radius in meters, or -1 when the position gives none. */
    @JvmStatic
    fun getAccuracyInMeters(positioning: GeoPositioning?): Int =
        if (positioning != null && positioning.accuracyType == GeoPositioning.AccuracyType.METERS) positioning.accuracy else -1

    /** Orders locations by their distance to [positioning]; locations without coordinates come last. */
    class DistanceComparator(private val positioning: GeoPositioning?) : Comparator<Location> {
        override fun compare(first: Location, second: Location): Int =
            distanceOf(first).compareTo(distanceOf(second))

        private fun distanceOf(location: Location): Int {
            val reference = positioning?.point ?: return 0
            val point = location.getGeoPoint() ?: return Int.MAX_VALUE
            return distance(reference, point)
        }
    }
}
