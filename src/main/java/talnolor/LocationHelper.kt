package talnolor

import android.content.Context
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location

/**
 * Builds locations for positions of the device.
 */
object LocationHelper {
    @JvmField
    val instance: LocationHelper = this

    /**
     * A location at [point] of the given [type]; type 98 (the current position) is named so,
     * other types by their coordinates. A negative [accuracyInMeters] means no accuracy is known.
     */
    @JvmStatic
    fun createLocation(context: Context, point: GeoPoint, type: Int, accuracyInMeters: Int): Location {
        val name = if (type == Location.TYP_CURRENT_POS) context.getString(de.talnolor.common.R.string.haf_current_position)
            else point.latitude.toString() + ", " + point.longitude.toString()
        return Location(name, point.longitudeE6, point.latitudeE6).apply {
            this.type = type
            this.accuracyInMeters = if (accuracyInMeters >= 0) accuracyInMeters else null
        }
    }
}
