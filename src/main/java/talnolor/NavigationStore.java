package talnolor;

import android.content.Context;

/**
 * The stored navigation: the route a navigator follows and its request parameters, kept in the
 * plain storage "navigation" so a navigation survives the app's process (see BaseNavigator).
 */
public class NavigationStore {

    public final Context context;
    public final KeyValueStore storage = PreferencesStorage.openPlainStorage("navigation");

    /** The route read by loadConnection, until reset. */
    private Connection connection;

    public NavigationStore(Context context) {
        this.context = context;
    }

    /** Stores the route and its request parameters in their stored forms; null values remove them. */
    public void save(Connection connection, RequestParams requestParams) {
        storage.put("connection", AboConverters.connectionToString(connection));
        storage.put("requestParams", AboConverters.connectionRequestParamsToString(requestParams));
        this.connection = connection;
    }

    /** The stored route, or null when none is stored. */
    public Connection loadConnection() {
        if (connection == null) {
            connection = AboConverters.connectionFromString(storage.get("connection"));
        }
        return connection;
    }

    /** Forgets the route read from the storage. */
    public void reset() {
        connection = null;
    }
}
