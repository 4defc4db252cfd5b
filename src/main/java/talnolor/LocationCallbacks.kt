package talnolor

import de.talnolor.data.Location
import de.talnolor.positioning.GeoPositioning
import de.talnolor.positioning.LocationService
import de.talnolor.ui.planner.matrix.MatrixView

/**
 * Kind 0 expects a CurrentPositionViewModel source with a PositionRequest extra. Every other kind
 * expects a PositionTracker source with a nullable Location extra.
 */
class LocationCallbacks(@JvmField val source: Any?, @JvmField val extra: Any?, @JvmField val kind: Int) :
    LocationService.LastLocationCallback, GeoPositionConsumer, ConnectionListAdapter.Listener,
    MatrixView.OnMatrixChangeListener {

    override fun set(positioning: GeoPositioning?) {
        when (kind) {
            0 -> {
                val viewModel = source as CurrentPositionViewModel
                val request = extra as PositionRequest
                CoroutineLaunchers.launch(
                    LifecycleUtils.getViewModelScope(viewModel), null, 0,
                    LocationUpdateBlock(request, positioning, viewModel, null), 3, null
                )
            }
            else -> {
                val tracker = source as PositionTracker
                val location = extra as Location?
                CoroutineLaunchers.launch(
                    tracker.coroutineScope, null, 0,
                    PositionUpdateBlock(positioning, location, tracker, null), 3, null
                )
            }
        }
    }

    /**
     * The cast still throws if source is not a MatrixHost.
     */
    override fun onStateChanged(flag: Boolean, value: Int) {
        // The host needs no update for this change
        source as MatrixHost
    }
}
