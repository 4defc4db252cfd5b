/*
 * Deferred callback that, once its result arrives, asks the connection details screen to show the
 * stored connection on the map when the result counts as true.
 */
package talnolor;

import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;
import de.talnolor.utils.CoreUtilsKt;
import de.talnolor.utils.DeferredCallback;

public final class ConnectionDetailsCallback implements DeferredCallback {
    public final ConnectionDetailsScreen screen;
    public final Connection connection;

    @Override
    public final void run(Object deferredResult) {
        ConnectionDetailsScreen screen = this.screen;
        Connection connection = this.connection;
        // The result must be a Boolean or null; any other type makes the cast throw
        // ClassCastException.
        if (CoreUtilsKt.isItTrue((Boolean) deferredResult)) {
            screen.showOnMap(connection);
        }
    }

    public ConnectionDetailsCallback(ConnectionDetailsScreen connectionDetailsScreen, Connection connection) {
        this.screen = connectionDetailsScreen;
        this.connection = connection;
    }
}
