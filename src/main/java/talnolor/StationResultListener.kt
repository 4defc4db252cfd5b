package talnolor

import android.os.Bundle
import de.talnolor.data.Location

/**
 * Takes a station picked in a request screen's list of stations nearby (the result of a
 * [NearbyStationFragment] shown as a tab); [kind] picks the receiver: 3 hands it to the request
 * screen of a [StationTableHistoryTabFactory] as a nearby pick (request code 600).
 */
class StationResultListener(@JvmField val target: Any, @JvmField val kind: Int) : BundleResultListener {

    override fun onResult(requestKey: String, result: Bundle) {
        when (kind) {
            3 -> {
                val tabs = target as StationTableHistoryTabFactory
                val location = Location.createLocation(result.getString("NearbyLocationsScreen.RESULT_LOCATION")) ?: return
                tabs.stateHolder?.onLocationSelected(location, 600)
            }
        }
    }
}
