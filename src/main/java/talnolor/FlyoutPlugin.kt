package talnolor

import de.talnolor.data.Location

/**
 * A plugin of the map's location flyout: gives the content shown for a location, or null when it
 * has none for it (the flyout then asks the next plugin).
 */
interface FlyoutPlugin {
    fun getViewDelegate(location: Location): ViewDelegate?
}
