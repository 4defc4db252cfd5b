package de.talnolor.trm

import android.app.Activity
import android.view.ViewGroup
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location

/**
 * The campaign (TRM) service: fills the banner places of a screen and shows popups, chosen by the
 * screen position and the location the user looks at.
 */
interface TrmService {
    fun addBanner(activity: Activity, container: ViewGroup?, position: TrmBannerPosition, locationType: TrmLocationType?, location: Location?)

    /**
     * Banner for a route, e.g. the stops and paths of a connection.
     */
    fun addBanner(activity: Activity, container: ViewGroup?, position: TrmBannerPosition, points: List<GeoPoint>)

    fun showPopup(activity: Activity, position: TrmBannerPosition, locationType: TrmLocationType?, location: Location?)

    /**
     * Forgets the parameters collected for the current screen.
     */
    fun clearTempParams()
}
