package talnolor

import de.talnolor.positioning.GeoPositioning
import de.talnolor.positioning.LocationService

/**
 * Kind 0 expects a CurrentPositionViewModel source with a PositionRequest extra. Every other kind
 * expects a PositionTracker source with a nullable Location extra.
 *
 * Kind 1: a DetailedLocationFlyout source with its Location extra (the flyout's last position). The
 * other position branches of [set] and the matrix listener were written for another version
 * (their classes exist nowhere) and stand in LocationCallbacksLegacy.kt. ConnectionDetailsListAdapter
 * reads [source] and [extra].
 */
class LocationCallbacks(@JvmField val source: Any?, @JvmField val extra: Any?, @JvmField val kind: Int) :
    LocationService.LastLocationCallback, GeoPositionConsumer, ConnectionListAdapter.Listener {

    override fun set(positioning: GeoPositioning?) {
        when (kind) {
            1 -> {
                // The last position for the DetailedLocationFlyout of the location [extra]: its view model
                // takes the position and its location view is redrawn (like CallbackDispatcher2
                // does for LocationFlyout). A null positioning clears the current position.
                val flyout = source as DetailedLocationFlyout
                flyout.viewModel.currentPosition = positioning?.point
                flyout.locationView.refresh()
            }
            // Kind 0 and the PositionTracker kinds stand in LocationCallbacksLegacy.kt.
        }
    }
}
