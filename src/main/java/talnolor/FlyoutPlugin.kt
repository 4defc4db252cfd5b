package talnolor

import de.talnolor.data.Location

/**
 * A plugin of the map's location flyout: gives the content shown for a location, or null when it
 * has none for it (the flyout then asks the next plugin).
 */
interface FlyoutPlugin {
    fun getViewDelegate(location: Location): ViewDelegate?

    /** The header info the plugin gives for the location, shown under the flyout's location; none by default. */
    fun getHeaderContent(location: Location): ItemAdapter? = null
}
