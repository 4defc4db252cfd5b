package talnolor

// Out of the build (README).

import de.talnolor.data.Location
import de.talnolor.positioning.GeoPositioning
import de.talnolor.ui.planner.matrix.MatrixView

// Members of LocationCallbacks that no caller in the tree reaches: nothing constructs
// LocationCallbacks (ConnectionDetailsListAdapter only reads source and extra of one); the classes
// they use (CurrentPositionViewModel, PositionRequest, CoroutineLaunchers, LifecycleUtils,
// LocationUpdateBlock, PositionTracker, PositionUpdateBlock, MatrixView, MatrixHost) exist nowhere
// in the tree (another version). Moved here as they stood.
@Suppress("unused")
private fun locationCallbacksLegacyBranches(kind: Int, source: Any?, extra: Any?, positioning: GeoPositioning?) {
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

// LocationCallbacks implemented MatrixView.OnMatrixChangeListener with:
@Suppress("unused")
private class LocationCallbacksMatrixListener(@JvmField val source: Any?) : MatrixView.OnMatrixChangeListener {
    /**
     * The cast still throws if source is not a MatrixHost.
     */
    override fun onStateChanged(flag: Boolean, value: Int) {
        // The host needs no update for this change
        source as MatrixHost
    }
}
