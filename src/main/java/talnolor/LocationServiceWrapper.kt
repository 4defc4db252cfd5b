/*
 * Wraps a location service so that every reported position carries fixed coordinates, while
 * searches, last-location lookups and connection state still come from the real service. A search
 * request has its callback swapped for ListenerProxy, and a last-location callback is wrapped in
 * LastLocationCallbackProxy. Both proxies write the wrapper's lat and lon into the location of the
 * GeoPositioning they receive, changing that object in place, and then pass the same object on.
 */
package talnolor

import android.content.Context
import de.talnolor.positioning.GeoPositioning
import de.talnolor.positioning.ILocationServiceListener
import de.talnolor.positioning.LocationService
import de.talnolor.positioning.request.LocationServiceRequest

/**
 * A location service that delegates to [realLocationService] but reports the given coordinates instead of the real ones.
 */
class LocationServiceWrapper(
        context: Context,
        private val realLocationService: LocationService,
        private val lat: Double,
        private val lon: Double
) : LocationService(context) {

    /**
     * Forwards all calls to the original listener, replacing the coordinates of a found location.
     */
    class ListenerProxy(
            private val listener: ILocationServiceListener,
            private val wrapper: LocationServiceWrapper
    ) : ILocationServiceListener {

        /**
         * Errors and timeouts pass through unchanged; only found locations are altered.
         */
        override fun onError(type: ILocationServiceListener.ErrorType) {
            listener.onError(type)
        }

        override fun onLocationFound(geoPositioning: GeoPositioning) {
            listener.onLocationFound(
                    geoPositioning.apply {
                        // A positioning without a location is forwarded as is, with no coordinates
                        // set.
                        location?.apply {
                            latitude = wrapper.lat
                            longitude = wrapper.lon
                        }
                    }
            )
        }

        override fun onTimeout() {
            listener.onTimeout()
        }

    }

    /**
     * Forwards a last location to the original callback with the coordinates replaced, like
     * [ListenerProxy].
     */
    class LastLocationCallbackProxy(
            private val callback: LastLocationCallback,
            private val wrapper: LocationServiceWrapper
    ) : LastLocationCallback {

        override fun set(positioning: GeoPositioning?) {
            callback.set(
                    positioning?.apply {
                        location?.apply {
                            latitude = wrapper.lat
                            longitude = wrapper.lon
                        }
                    }
            )
        }
    }

    override fun search(request: LocationServiceRequest): LocationServiceSearch = request.run {
        realLocationService.search(apply {
            // This replaces the callback on the caller's own request object, so that request keeps
            // the proxy after the call returns.
            callback = ListenerProxy(callback, wrapper = this@LocationServiceWrapper)
        })
    }

    override fun createLastLocationCallback(callback: LastLocationCallback): CancellableLastLocationCallback =
            realLocationService.createLastLocationCallback(LastLocationCallbackProxy(callback, this))

    override fun isConnected(): Boolean = realLocationService.isConnected
}
