package talnolor

import de.talnolor.data.Location

/**
 * Opens a location search and hands the chosen location back.
 */
interface LocationSearchFlow {

    fun startSearch(config: LocationSearchConfiguration, flag: String?)

    fun interface LocationCallback {
        fun onLocationSelected(location: Location?)
    }
}
