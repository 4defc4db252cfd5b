package talnolor

import android.content.Context

/**
 * A screen where a location is picked on the map: it sets the station through [stationSetter]
 * with its search [radius].
 */
interface LocationSelectFragment {
    val stationSetter: StationSetter
    val radius: Int
    val hostContext: Context
}
