package talnolor;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.talnolor.googlemap.component.GoogleMapComponent;
import de.talnolor.ui.planner.matrix.MatrixView;
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;

// Out of the build (README).
// Members of MapEventHandler (MapEventHandler.java) that no caller in the tree reaches: the only
// constructor calls are JourneyFlyout.FollowClickListener's MapEventHandler(this, v), used as
// JourneyFlyout.JourneyCallback, and MultiCallbackListener's MapEventHandler(fragment, loc), used
// as PopupMenuHelper.OnMenuItemClickListener. The types named here (EventSqliteStore.Function,
// EventSqliteStore, EventContext, CameraMoveCallback.onMapReady, MapInstance,
// GoogleMapComponent.CameraMoveTask, NavigatorCallback, MatrixView.JourneyListener) exist nowhere
// in the tree (another version); onNavigatorReady's screen members (ConnectionDetailsScreen
// canNavigate, quickActions, navigateEnabled) exist, but no caller hands a MapEventHandler to a
// navigator. Moved as they stood. Former header:
// public final class MapEventHandler implements EventSqliteStore.Function, CameraMoveCallback, JourneyFlyout.JourneyCallback,
//         NavigatorCallback, MatrixView.JourneyListener, PopupMenuHelper.OnMenuItemClickListener {
final class MapEventHandlerLegacy implements EventSqliteStore.Function, CameraMoveCallback,
        NavigatorCallback, MatrixView.JourneyListener {

    public final Object first;
    public final Object second;

    MapEventHandlerLegacy(Object target, Object argument) {
        this.first = target;
        this.second = argument;
    }

    @Override
    public Object apply(Object connection) {
        EventSqliteStore caller = (EventSqliteStore) first;
        EventContext be = (EventContext) second;
        Long contextId = caller.getContextId((SQLiteDatabase) connection, be);
        // Without a stored context id the check returns false without querying the events table.
        if (contextId == null) {
            return false;
        }
        // LIMIT 1 stops at the first match, because only the existence of a row matters.
        Cursor cursor = caller.getDatabase().rawQuery(
                "SELECT 1 FROM events WHERE context_id = ? LIMIT 1",
                new String[] { contextId.toString() }
        );
        return EventSqliteStore.withCursor(cursor, Lambdas.cursorHasRow);
    }

    @Override
    public void onNavigatorReady(BaseNavigator navigator) {
        ConnectionDetailsScreen screen = (ConnectionDetailsScreen) first;
        Connection connection = (Connection) second;
        boolean navigateEnabled = screen.canNavigate(navigator, connection);
        // quickActions may be null. The flag is stored either way, so it keeps the latest
        // navigator result.
        if (screen.getQuickActions() != null) {
            screen.getQuickActions().setNavigateButtonState(navigateEnabled);
        }
        screen.navigateEnabled = navigateEnabled;
    }

    @Override
    public void onMapReady(MapInstance googleMap) {
        GoogleMapComponent.CameraMoveTask task = (GoogleMapComponent.CameraMoveTask) first;
        CameraMoveCallback callback = (CameraMoveCallback) second;
        // A canceled task drops the callback. If the map component is not added yet, the camera
        // event is parked as pending instead of being delivered.
        if (!task.isCanceled()) {
            if (task.mapComponent.isAdded()) {
                callback.onMapReady(googleMap);
            } else {
                task.mapComponent.pendingCameraEvent = task.cameraEvent;
            }
        }
    }
}
