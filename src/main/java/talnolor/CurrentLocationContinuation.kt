/*
 * Runs a reverse lookup on the positioning's point on the default dispatcher and passes the
 * resulting Location to the finder's required station. If the finder was stopped or the caller set
 * the cancelled flag during the lookup, the result is dropped.
 */
package talnolor

import de.talnolor.app.MainConfig
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.positioning.GeoPositioning
import de.talnolor.utils.LocationUtils
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun updateCurrentLocation(finder: LocationFinder, positioning: GeoPositioning, cancelled: Ref.BooleanRef) {
    val point: GeoPoint = positioning.point
    val accuracyInMeters: Int? = LocationUtils.getAccuracyInMeters(positioning)
    // The flag defaults to true, so ReverseLookupGeoPointItem is used unless the config sets it to false.
    val location: Location = if (MainConfig.instance.getBoolean("LOCATION_REVERSE_LOOKUP_USE_HCI", true)) {
        val lookup = ReverseLookupGeoPointItem(point, finder.context, 98, accuracyInMeters)
        withContext(Dispatchers.Default) { lookup.reverseLookup() }
    } else {
        val lookup = ReverseGeocodeGeoPointItem(point, finder.context, 98, accuracyInMeters)
        withContext(Dispatchers.Default) { lookup.reverseLookup() }
    }

    // The stopped/cancelled check and onResult run under the finder's lock as one step for any
    // code that also synchronizes on finder.
    synchronized(finder) {
        if (!finder.stopped && !cancelled.element) {
            finder.requiredStation.onResult(location, finder.mode)
        }
    }
}
