package talnolor

import android.os.Bundle
import de.talnolor.data.Location

class LocationSearchResultListener(private val callback: LocationSearchFlow.LocationCallback) :
    BundleResultListener {
    override fun onResult(requestKey: String, result: Bundle) {
        // A cancelled search returns early, so the callback only runs when a location was chosen.
        if (result.getBoolean("LocationSearch.Canceled")) {
            return
        }
        val location = Location.createLocation(result.getString("LocationSearch.ResultLocation"))
        callback.onLocationSelected(location)
    }
}
