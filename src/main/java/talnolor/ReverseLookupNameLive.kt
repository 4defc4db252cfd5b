/*
 * Emits a LocationIndex twice. The first holds a null location with 1, before any lookup. Then the
 * current position and its accuracy in meters go through one of two reverse lookup requests,
 * chosen by config. The second emission carries the result with 2.
 */
package talnolor

import android.content.Context
import de.talnolor.app.MainConfig
import de.talnolor.data.Location
import de.talnolor.positioning.GeoPositioning
import de.talnolor.utils.LocationUtils

class ReverseLookupNameLive(
    private val context: Context,
    private val positioning: GeoPositioning
) {
    suspend operator fun invoke(collector: SuspendConsumer<LocationIndex>) {
        // Collectors receive this first value before the lookup starts.
        collector.emit<LocationIndex>(LocationIndex(null, 1))

        val point = positioning.point
        val quality = LocationUtils.getAccuracyInMeters(positioning)

        // The key defaults to true, so the Hci request runs unless config sets it to false. Both
        // branches pass the same point, 98 and accuracy.
        val location: Location? = if (MainConfig.instance.getBoolean("LOCATION_REVERSE_LOOKUP_USE_HCI", true)) {
            ba0.B(
                g40.d,
                ReverseLookupCoroutine(HciReverseLookupRequest(point, context, 98, quality), null)
            )
        } else {
            ba0.B(
                g40.d,
                ReverseGeocodeCoroutine(ReverseLookupRequest(point, context, 98, quality), null)
            )
        }

        // The looked-up location may be null and is emitted unchanged.
        collector.emit<LocationIndex>(LocationIndex(location, 2))
    }
}
