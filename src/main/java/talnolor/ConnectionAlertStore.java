package talnolor;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The stored connection alerts (see AlarmType), one per connection, under the connection's id in
 * the plain storage "connectionalerts": the alert's settings with the connection and its request
 * parameters in their stored forms.
 */
public class ConnectionAlertStore {
    public static ConnectionAlertStore instance;

    public final KeyValueStore storage = PreferencesStorage.openPlainStorage("connectionalerts");
    private final Gson gson = new Gson();

    /**
     * The alert stored under the connection id; null when there is none or it can't be read.
     */
    public AlarmType get(String connectionId) {
        String stored = connectionId == null ? null : storage.get(connectionId);
        if (stored == null) {
            return null;
        }
        try {
            JsonObject json = JsonParser.parseString(stored).getAsJsonObject();
            Connection connection = AboConverters.connectionFromString(
                    json.has("connection") ? json.remove("connection").getAsString() : null);
            AbstractRequestParams params = AbstractRequestParams.fromString(
                    json.has("requestParams") ? json.remove("requestParams").getAsString() : null);
            AlarmType options = gson.fromJson(json, AlarmType.class);
            return new AlarmType(connection, params instanceof RequestParams ? (RequestParams) params : null, options);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public void put(AlarmType alarm) {
        JsonObject json = gson.toJsonTree(alarm.copyOptions()).getAsJsonObject();
        json.addProperty("connection", AboConverters.connectionToString(alarm.connection));
        if (alarm.requestParams != null) {
            json.addProperty("requestParams", alarm.requestParams.toString());
        }
        storage.put(alarm.connection.getId(), json.toString());
    }

    public void remove(Connection connection) {
        if (connection != null) {
            storage.remove(connection.getId());
        }
    }

    public boolean contains(Connection connection) {
        return connection != null && connection.getId() != null && storage.contains(connection.getId());
    }
}
