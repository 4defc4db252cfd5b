package talnolor

import android.app.Activity
import android.view.ViewGroup
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.trm.TrmBannerPosition
import de.talnolor.trm.TrmLocationType
import de.talnolor.trm.TrmService

/**
 * Holds the campaign (TRM) service the screens fill their banner places from, and what the banners
 * were last built for: the screen, the point of the connection overview's location, and whether the
 * next request rebuilds them anyway. With no campaign service set, no banner is shown.
 */
object TrmProvider {
    @JvmStatic
    var service: TrmService = object : TrmService {
        override fun addBanner(activity: Activity, container: ViewGroup?, position: TrmBannerPosition, locationType: TrmLocationType?, location: Location?) {}
        override fun addBanner(activity: Activity, container: ViewGroup?, position: TrmBannerPosition, points: List<GeoPoint>) {}
        override fun showPopup(activity: Activity, position: TrmBannerPosition, locationType: TrmLocationType?, location: Location?) {}
        override fun clearTempParams() {}
    }

    @JvmStatic
    var lastScreen: TrmScreenType? = null

    @JvmStatic
    var lastPoint: GeoPoint? = null

    @JvmStatic
    var forceUpdate = false
}
