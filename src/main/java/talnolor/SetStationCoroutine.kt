/*
 * Turns a device position into a location for a station search. The position and its accuracy are
 * written into the given location, then a backend reverse lookup or a geocoder lookup runs on the
 * IO dispatcher. The result is handed to the handler on the main thread, and the handler gets null
 * when there is no position.
 */
package talnolor

import android.content.Context
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.app.MainConfig
import de.talnolor.positioning.GeoPositioning
import de.talnolor.utils.LocationUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SetStationCoroutine(private val positioning: GeoPositioning?, private val location: Location, private val handler: StationSearchHandler) {

    suspend fun run(){
        // Without a position the handler still gets a callback, with null, so callers get
        // onLocation either way.
        if (positioning == null) {
            withContext(Dispatchers.Main.immediate) { handler.onLocation(null) }
            return
        }

        val finalRadius = LocationUtils.getAccuracyInMeters(positioning)
        val geoPoint = GeoPoint(positioning.latitude, positioning.longitude)
        // The location is changed in place, with x holding longitude and y latitude.
        location.x = positioning.longitude
        location.y = positioning.latitude
        location.accuracyInMeters = finalRadius

        val context: Context = handler.context
        val locationType = location.type

        // The flag defaults to true, so the backend lookup is used unless the key is set to false.
        val result: Location? = if (MainConfig.getInstance().getBoolean(
                "LOCATION_REVERSE_LOOKUP_USE_HCI",
                true
            )
        ) {
            // reverse lookup through the HCI backend
            val request = ReverseLookupRequest(
                geoPoint,
                context,
                locationType,
                finalRadius
            )
            withContext(Dispatchers.IO) {
                reverseLookup(request)
            }
        } else {
            //Geocoder
            val request = ReverseGeocodeRequest(
                geoPoint,
                context,
                locationType,
                finalRadius
            )
            withContext(Dispatchers.IO) {
                reverseGeocode(request)
            }
        }
        // Main.immediate runs the callback at once when already on the main thread, instead of
        // posting it.
        withContext(Dispatchers.Main.immediate) { handler.onLocation(result) }
    }
}
