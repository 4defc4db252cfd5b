/*
 * Deferred callback that zooms the connection details screen's map to the delivered MapData,
 * unless the screen's map screen is a NavigationDetailsScreen.
 */
package talnolor;

import de.talnolor.maps.data.MapData;
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;
import de.talnolor.utils.DeferredCallback;

public final class ConnectionDetailsMapCallback implements DeferredCallback {
    public final ConnectionDetailsScreen screen;

    @Override
    public final void run(Object deferredResult) {
        ConnectionDetailsScreen connectionDetailsFragment = screen;
        // The cast runs before the check, so any result that is not a MapData throws
        // ClassCastException.
        MapData mapData = (MapData) deferredResult;
        if (connectionDetailsFragment.mapScreen instanceof NavigationDetailsScreen) {
            return;
        }
        connectionDetailsFragment.mapViewModel.zoom(mapData, true);
    }

    public ConnectionDetailsMapCallback(ConnectionDetailsScreen connectionDetailsFragment) {
        this.screen = connectionDetailsFragment;
    }
}
