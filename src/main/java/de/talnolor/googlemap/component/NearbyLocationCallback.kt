/*
 * Decides what a map tap means once the last known position is available. A tap near the drawn
 * own-position marker starts a LocationTask for that position; any other tap goes to the owner's
 * normal map-click handling. To decide, the tap point and the position are both projected to
 * screen pixels, and their distance is compared against a touch tolerance. The task runs on a
 * background thread and reports its result to the map component's callback as a location click.
 */
package de.talnolor.googlemap.component

import android.os.RemoteException
import android.view.ViewConfiguration
import com.google.android.gms.maps.model.LatLng
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.googlemap.R
import de.talnolor.maps.LocationParams
import de.talnolor.maps.LocationParamsType
import de.talnolor.maps.events.LocationGeoEvent
import de.talnolor.maps.listener.MapEventCallback
import de.talnolor.positioning.GeoPositioning
import de.talnolor.positioning.LocationService
import de.talnolor.utils.ConcurrencyUtils
import de.talnolor.utils.LocationUtils
import talnolor.LocationResponseHandler
import talnolor.LocationTask
import talnolor.MapRuntimeException
import kotlin.math.absoluteValue
import kotlin.math.sqrt

open class NearbyLocationCallback(
    val owner: GoogleMapComponent.MapClickListener, val location: LatLng?
) : LocationService.LastLocationCallback {
    override fun set(positioning: GeoPositioning?) {
        owner.apply {
            // Without a callback or a map there is nowhere to report a location click, so the tap
            // goes straight to handleMapClick.
            if (mapComponent.callback == null || mapComponent.getGoogleMap() == null) {
                handleMapClick(location)
                return
            }
        }

        // a tap close to the own position looks up the location there, any other tap is a regular map click
        var positioned = false
        val locationLatLng = location


        if (locationLatLng != null && positioning != null && owner.mapComponent.getGoogleMap() != null) {
            val googleMap = owner.mapComponent.getGoogleMap()!!
            // A RemoteException from the map is rethrown as an unchecked MapRuntimeException.
            val mapLoaded = try {
                owner.mapComponent.isMapLoaded()
            } catch (e: RemoteException) {
                throw MapRuntimeException(e)
            }
            if (mapLoaded) {

                val positioningLocation = positioning.point
                val ownLocation = GeoPoint(locationLatLng.latitude, locationLatLng.longitude)

                val loc1 = owner.mapComponent.toPixels(positioningLocation, null)
                val loc2 = owner.mapComponent.toPixels(ownLocation, null)

                if (loc1 != null && loc2 != null) {

                    // This is the Euclidean distance in pixels between the two points; for
                    // example, offsets of 30 px and 40 px give 50 px.
                    val distance = sqrt(
                        ((loc1.x - loc2.x).absoluteValue.let { it * it } + (loc1.y - loc2.y).absoluteValue.let { it * it }).toDouble()
                    )

                    // The tolerance is the platform touch slop plus the marker radius. For
                    // example, 24 + 30 = 54 px, so the 50 px tap above counts as a hit.
                    val locationButtonSlop =
                        ViewConfiguration.get(owner.mapComponent.context).scaledTouchSlop +
                                owner.mapComponent.context.resources.getDimensionPixelSize(
                                    R.dimen.haf_map_location_marker_radius
                                )

                    // If the map is not loaded or either projection is null, positioned stays
                    // false and the tap is handled as a normal click.
                    positioned = distance <= locationButtonSlop
                }
            }
        }

        if (positioned) {
            positioning!!.point.let {
                val context = owner.mapComponent.context
                // The accuracy of the positioning, in metres, is passed to the task together with
                // the point.
                val accuracy = LocationUtils.getAccuracyInMeters(positioning)
                val handler = object :
                    LocationResponseHandler(owner.mapComponent.callback!!) {
                    // The result arrives with the callback object, which is cast to
                    // MapEventCallback and receives a location click of type NORMAL.
                    override fun onResult(`object`: Any?, location: Location) {
                        (`object` as MapEventCallback).onLocationClicked(
                            LocationGeoEvent(
                                location,
                                LocationParams(
                                    location,
                                    type = LocationParamsType.NORMAL
                                )
                            )
                        )
                    }
                }
                // Without a context, no task is started and the tap is not forwarded either.
                if (context != null) {
                    ConcurrencyUtils.runOnBackgroundThread(LocationTask(handler, context, it, 98, accuracy))
                }


            }
        } else {
            owner.handleMapClick(locationLatLng)
        }
    }
}
