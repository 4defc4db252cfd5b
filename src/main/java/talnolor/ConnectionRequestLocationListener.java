/*
 * Forwards a picked location from the planner's request screen to its request actions, then
 * refreshes the footer.
 */
package talnolor;

import de.talnolor.data.Location;
import de.talnolor.ui.planner.screen.ConnectionRequestScreen;

public final class ConnectionRequestLocationListener implements LocationSelectionListener {
    public final ConnectionRequestScreen screen;

    public ConnectionRequestLocationListener(ConnectionRequestScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void onLocationSelected(Location selectedLocation, int fieldId) {
        ConnectionRequestActions requestScreen  = screen.requestActions;
        // The location reaches the result handler first, so the footer update that follows already
        // sees the new selection.
        requestScreen.resultHandler.onLocationSelected(selectedLocation, fieldId);
        requestScreen.updateFooter();
    }

}
