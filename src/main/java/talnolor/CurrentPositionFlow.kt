/*
 * Turns location service callbacks into a flow of positions for the collector. Updates are
 * requested at the given interval. Each loop pass suspends and stores its continuation, and the
 * listener resumes it with the next position that passes the distance filter. A position that
 * arrives while no continuation is waiting is dropped. The request is cancelled when collection
 * ends or is cancelled, and also when the service reports an error.
 */
package talnolor

import android.content.Context
import de.talnolor.positioning.GeoPositioning
import de.talnolor.positioning.ILocationServiceListener
import de.talnolor.positioning.LocationServiceFactory
import de.talnolor.positioning.request.LocationServiceRequest
import de.talnolor.utils.GeoUtils
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

suspend fun FlowCollector<GeoPositioning>.collectCurrentPosition(context: Context, updateInterval: Int, minDistance: Int) {
    val locationService = LocationServiceFactory.getLocationService(context)
    lateinit var locationRequest: LocationServiceRequest
    var continuation: Continuation<GeoPositioning>? = null
    var lastPosition: GeoPositioning? = null
    val listener = object : ILocationServiceListener {
        override fun onLocationFound(element: GeoPositioning?) {
            element ?: return
            val lastPoint = lastPosition?.point
            if (lastPoint != null) {
                // Example: with minDistance 10, a fix 8 m from the last emitted one is skipped; a
                // fix 15 m away with a meter accuracy of 20 is skipped too.
                val distanceInMeters = GeoUtils.distance(lastPoint, element.point)
                // skip positions inside the reported accuracy or closer than the minimum distance
                if (element.accuracyType == GeoPositioning.AccuracyType.METERS && distanceInMeters <= element.accuracy ||
                    distanceInMeters < minDistance
                ) {
                    return
                }
            }
            // A dropped fix leaves lastPosition unchanged, so distance is always measured from the
            // last emitted position. Clearing continuation before resuming keeps a later callback
            // from resuming the same continuation twice.
            val current = continuation ?: return
            continuation = null
            lastPosition = element
            current.resume(element)
        }

        override fun onError(type: ILocationServiceListener.ErrorType) {
            locationService.cancelRequest(locationRequest)
        }

        override fun onTimeout() {
        }
    }
    locationRequest = LocationServiceRequest(listener).setInterval(updateInterval)
    locationService.requestLocation(locationRequest)
    try {
        while (true) {
            // The continuation is published to the listener here; the next accepted fix resumes
            // this suspension.
            val geoPosition = suspendCancellableCoroutine<GeoPositioning> { continuation = it }
            emit(geoPosition)
        }
    } finally {
        locationService.cancelRequest(locationRequest)
    }
}
