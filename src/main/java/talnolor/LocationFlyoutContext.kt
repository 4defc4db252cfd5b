package talnolor

import de.talnolor.data.Location

/**
 * A flyout that shows one location. The map screen reads it to skip a request for the location
 * already shown.
 */
interface LocationFlyoutContext {
    val location: Location
}
