/*
 * The constructor used fixes the mode. With a callback, the decoded location goes straight to it.
 * Otherwise the location is applied, with its result id, to the options screen's params, and the
 * result is pushed to that screen's view model. A canceled search changes nothing in either mode.
 */
package talnolor

import android.content.Context
import android.os.Bundle
import de.talnolor.data.Location

/**
 * Receives the location picked in a location search: either hands it to a [LocationSearchFlow]
 * callback, or puts it into the request params of the connection options screen.
 */
class LocationSearchResultListener private constructor(
    private val callback: LocationSearchFlow.LocationCallback?,
    val locationSearch: ConnectionOptionsFragment?,
    val context: Context?
) : BundleResultListener {

    constructor(callback: LocationSearchFlow.LocationCallback) : this(callback, null, null)

    constructor(locationSearch: ConnectionOptionsFragment, context: Context) : this(null, locationSearch, context)

    override fun onResult(requestKey: String, result: Bundle) {
        // Only the second constructor leaves callback null, and it also supplies the fragment and
        // context that onOptionsResult forces non-null.
        if (callback == null) {
            onOptionsResult(requestKey, result)
            return
        }
        if (result.getBoolean("LocationSearch.Canceled")) {
            return
        }
        val location = Location.createLocation(result.getString("LocationSearch.ResultLocation"))
        callback.onLocationSelected(location)
    }

    private fun onOptionsResult(s: String?, bundle: Bundle) {
        val locationSearch = locationSearch!!
        if (!bundle.getBoolean("LocationSearch.Canceled")) {
            // getInt returns 300 when the key is absent.
            val resultId = bundle.getInt("LocationSearch.ResultId", 300)
            val locationData = bundle.getString("LocationSearch.ResultLocation")
            val resultHandler = ObservableParams(locationSearch.requestParams) { RequestParams(it) }
            LocationResultHandler(context!!, resultHandler).applyLocation(Location.createLocation(locationData), resultId)
            locationSearch.viewModel.setParams(resultHandler.get())
        }
    }
}
