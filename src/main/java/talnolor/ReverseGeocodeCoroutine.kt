/*
 * Turns the owner's point into an address Location. It asks the platform Geocoder for one result
 * and builds a display name from that result's fields. If the lookup fails, returns nothing or
 * gives no text, the name stays the coordinate string. Cancellation is checked after the lookup
 * and rethrown; other exceptions are swallowed.
 */
package talnolor

import android.location.Geocoder
import de.talnolor.common.R
import de.talnolor.data.Location
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive

internal class ReverseGeocodeCoroutine(private val owner: GeoPointItem) {

    suspend operator fun invoke(coroutineScope: CoroutineScope): Location {
        val point = owner.point
        // Fallback name from a string resource filled with latitude and longitude; it is replaced
        // only when the address yields text.
        var defaultLocationName =
            owner.appContext.getString(R.string.haf_locating_default, point.latitude, point.longitude)
        try {
            @Suppress("BlockingMethodInNonBlockingContext")
            (Geocoder(owner.appContext)
                .getFromLocation(point.latitude, point.longitude, 1))
                ?.firstOrNull()
                ?.let { address ->
                    coroutineScope.ensureActive()
                    // The name is built as street then house number, or else the feature name,
                    // followed by ", " and the locality. For example, street Main, number 5 and
                    // locality Town give "Main 5, Town". With no street or number but the feature
                    // Park, the result is "Park, Town".
                    StringBuilder().let { builder ->
                        if (!address.thoroughfare.isNullOrEmpty()) {
                            builder.append(address.thoroughfare)
                        }
                        if (!address.subThoroughfare.isNullOrEmpty()) {
                            if (builder.isNotEmpty()) builder.append(" ")
                            builder.append(address.subThoroughfare)
                        }
                        if (builder.isEmpty() && !address.featureName.isNullOrEmpty()) {
                            builder.append(address.featureName)
                        }
                        if (!address.locality.isNullOrEmpty()) {
                            if (builder.isNotEmpty()) builder.append(", ")
                            builder.append(address.locality)
                        }
                        if (builder.isEmpty()) {
                            // This runs only when no named field gave text, appending lines from
                            // maxAddressLineIndex down to 0. For example, index 2 gives
                            // "line2, line1, line0", and an index below 0 appends nothing.
                            for (i in address.maxAddressLineIndex downTo 0) {
                                builder.append(address.getAddressLine(i))
                                if (i > 0) builder.append(", ")
                            }
                        }
                        if (builder.isNotEmpty()) {
                            defaultLocationName = builder.toString()
                        }
                    }
                }
        } catch (e: Exception) {
            // Cancellation must propagate so the coroutine stops; any other failure keeps the
            // fallback name.
            if (e is CancellationException) throw e
        }
        // Coordinates are passed longitude first, then latitude, in E6 units.
        return Location(defaultLocationName, point.longitudeE6, point.latitudeE6).apply {
            // Only for owner type 98 is the result flagged as current position and temporary.
            if (owner.type == 98) {
                wasCurrentPosition = true
                isTemporary = true
            }
            type = Location.TYP_ADRESSE
            accuracyInMeters = owner.iconResId
        }
    }
}
