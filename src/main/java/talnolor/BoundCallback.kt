/*
 * Serves as the callback for three unrelated interfaces: a config source, a last-location callback
 * and a tab configuration strategy. Each method casts [target] and [data] to its own pair of
 * types, so one instance only works for the interface whose casts match, and the other methods
 * throw ClassCastException.
 */
package talnolor

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import de.talnolor.positioning.GeoPositioning
import de.talnolor.positioning.LocationService
import de.talnolor.ui.view.LocationView
import de.talnolor.ui.view.TabbedViewPagerHelper

/**
 * Shared callback implementation; each callback method expects [target] and [data] to be of the types it casts them to.
 */
class BoundCallback(
        val target: Any, val data: Any) : ConfigSource<Any>,
        LocationService.LastLocationCallback,
        TabLayoutMediator.TabConfigurationStrategy {

    /**
     * Both casts run before the fetch, so a wrong pairing fails here rather than inside the
     * source.
     */
    override fun get(): Any {
        target as Tracker
        data as Query

        return target.source.fetch(data)
    }

    override fun set(geoPositioning: GeoPositioning?) {
        target as LocationViewModel
        data as LocationView

        // A null position leaves both the model and the view unchanged; the view refreshes only
        // after the new point is stored.
        if (geoPositioning != null) {
            target.currentPosition = geoPositioning.point
            data.refresh()
        }
    }

    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        target as TabbedViewPagerHelper
        // The element type is not checked at runtime, so a list of other objects only fails when
        // an element is read below.
        data as List<RouteSection>

        if (target.mode != TabbedViewPagerHelper.TabStyle.ICON) {
            tab.setText(data[position].count)
        }
        // An offset of 0 means no icon. In TEXT mode no icon is set, in ICON mode no text is set,
        // and any other mode gets both.
        data[position].offset.takeIf {
            it != 0 && target.mode != TabbedViewPagerHelper.TabStyle.TEXT
        }?.let { tab.setIcon(it) }
    }
}
