package talnolor;

import java.util.Set;

/**
 * A named store of connections by key (see {@link ConnectionStorage}): each connection in its
 * stored form in the plain storage of the name, the time it was stored under the same key in the
 * storage name + "_time".
 */
public class ConnectionKeyValueStore {

    public final String name;

    public ConnectionKeyValueStore(String name) {
        this.name = name;
    }

    public KeyValueStore getConnections() {
        return PreferencesStorage.openPlainStorage(name);
    }

    public KeyValueStore getTimes() {
        return PreferencesStorage.openPlainStorage(name + "_time");
    }

    /** The entry stored under the key, null when there is none. */
    public Entry get(String key) {
        String connection = getConnections().get(key);
        if (connection == null) {
            return null;
        }
        String time = getTimes().get(key);
        return new Entry(key, AboConverters.connectionFromString(connection),
                AboConverters.myCalendarFromTimestamp(time == null ? null : Long.valueOf(time)), null);
    }

    public void put(Entry entry) {
        getConnections().put(entry.key, AboConverters.connectionToString(entry.data));
        Long time = AboConverters.myCalendarToTimestamp(entry.time);
        getTimes().put(entry.key, time == null ? null : String.valueOf(time));
    }

    public void remove(String key) {
        getConnections().remove(key);
        getTimes().remove(key);
    }

    public Set<String> keys() {
        return getConnections().keys();
    }

    /** A stored connection with the time it was stored and the request it was found by. */
    public static class Entry {
        public final String key;
        public final Connection data;
        public final TalnolorDateTime time;
        public final RequestParams request;

        public Entry(String key, Connection data, TalnolorDateTime time, RequestParams request) {
            this.key = key;
            this.data = data;
            this.time = time;
            this.request = request;
        }
    }
}
