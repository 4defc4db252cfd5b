package talnolor

import android.content.Context
import android.graphics.drawable.Drawable
import de.talnolor.data.Product
import de.talnolor.data.Stop
import de.talnolor.utils.ProductResourceProvider

/**
 * Formats the parts of station table entries: stop name, platform, direction and the product's
 * icon.
 */
open class StationTableContext(@JvmField val context: Context) {

    /**
     * The message icons of the journey; null while the tree has no way to build the illustrated
     * icon adapter (IllustratedMessageIconAdapter), so entries show none.
     */
    open fun journeyStyles(entry: DepartureEntry): IllustratedMessageIconAdapter<*>? = null

    /** The info icons of the journey; null for the same reason as [journeyStyles]. */
    open fun journeyInfoStyles(entry: DepartureEntry): IllustratedMessageIconAdapter<*>? = null

    open fun createStopName(stop: Stop, departure: Boolean): String = stop.location.name ?: ""

    /** The platform of the board's direction (the changed one when given), or null. */
    open fun createPlatform(stop: Stop, departure: Boolean): String? =
        (if (departure) stop.departurePlatform else stop.arrivalPlatform)?.text

    /** Departures show where the journey goes, arrivals where it comes from. */
    open fun createDirection(entry: DepartureEntry, departure: Boolean): CharSequence? =
        if (departure) entry.destination else entry.origin

    /** The icon of the journey's product. */
    open fun createServiceIcon(entry: DepartureEntry): Drawable? = ProductResourceProvider(context, entry as Product).drawable
}
