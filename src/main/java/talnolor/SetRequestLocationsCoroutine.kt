/*
 * Sets the origin and destination of the connection view model's request parameters through
 * modifyParams; the same update also enables the request and clears its date with setDate(null,
 * false).
 */
package talnolor

import de.talnolor.data.Location

object SetRequestLocationsCoroutine {
    fun setRequestLocations(viewModel: ConnectionViewModel, origin: Location, destination: Location) {
        viewModel.connectionFlow.modifyParams(RequestLocationsUpdate(origin, destination))
    }

    class RequestLocationsUpdate(private val origin: Location, private val destination: Location) :
        Function1<RequestParams, Unit> {

            public override operator fun invoke(it: RequestParams) {
                it.enabled = true
                it.origin = origin
                it.destination = destination
                it.setDate(null, false)
            }
    }
}
