/*
 * Keeps favourite journeys in two plain preference stores. "favoritenlist_reqp" holds each
 * journey's serialized request parameters under its key, and "favoritenlist_data" holds the key
 * suffixed with TIMESTAMP or ISFAVORITE. addFavorite and removeFavorite post their writes to
 * StoreHandler.handler and return before the writes run, while load reads at once, so a load
 * straight after a write may not see it yet. load also swaps stored locations for matching
 * LocationRegistry entries.
 */
package talnolor;

import de.talnolor.app.MainConfig;
import de.talnolor.data.Location;
import de.talnolor.tracking.Webbug;

public class FavoriteStore implements KeyedStore<AbstractRequestParams> {
    public KeyValueStore getDataStore() {
        return PreferencesStorage.openPlainStorage("favoritenlist_data");
    }

    @Override
    public Iterable<String> keys() {
        return ((UserSettings) getRequestStore()).keys();
    }

    @Override
    public void addFavorite(final HistoryEntry<AbstractRequestParams> journey) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                KeyValueStore requestStore = FavoriteStore.this.getRequestStore();
                KeyValueStore dataStore = FavoriteStore.this.getDataStore();
                ((UserSettings) requestStore).put(journey.getKey(), journey.getData().serialize());
                ((UserSettings) dataStore).put(journey.getKey() + "TIMESTAMP", String.valueOf(journey.getTimestamp()));
                // The stored flag is read before it is overwritten, so a tracking event fires only
                // on a change. "marked" fires when the journey is a favourite and the flag was
                // missing or "0". "unmarked" fires when the journey is not a favourite and the
                // flag held anything else.
                String favoriteFlag = ((UserSettings) dataStore).get(journey.getKey() + "ISFAVORITE");
                if (journey.isFavorite()) {
                    if (favoriteFlag == null || favoriteFlag.equals("0")) {
                        Webbug.trackEvent("favorite-connection-marked");
                    }
                    ((UserSettings) dataStore).put(journey.getKey() + "ISFAVORITE", "1");
                    return;
                }
                if (!(favoriteFlag == null || favoriteFlag.equals("0"))) {
                    Webbug.trackEvent("favorite-connection-unmarked");
                }
                ((UserSettings) dataStore).put(journey.getKey() + "ISFAVORITE", "0");
            }
        };
        StoreHandler.handler.post(task);
    }

    @Override
    public HistoryEntry<AbstractRequestParams> load(String key) {
        // Returns null when no parameters can be parsed for the key, and in that case no timestamp
        // or flag is read.
        AbstractRequestParams params = AbstractRequestParams.parse(((UserSettings) getRequestStore()).preferences.getString(key, null));
        if (params == null) {
            return null;
        }
        Location start = params.start;
        // Location resolution is skipped entirely when start is null, including target and vias.
        if (start != null) {
            params.start = resolveLocation(start);
            if (params instanceof RequestParams) {
                RequestParams fullRequestParams = (RequestParams) params;
                fullRequestParams.target = resolveLocation(fullRequestParams.target);
                // Each of the first getMaxVias() via slots is resolved in place, so vias must be
                // at least that long.
                for (int i = 0; i < MainConfig.instance.getMaxVias(); i++) {
                    Location resolvedLocation = resolveLocation(fullRequestParams.vias[i]);
                    fullRequestParams.vias[i] = resolvedLocation;
                }
            }
        }
        KeyValueStore dataStore = getDataStore();
        // Only the exact string "1" counts as a favourite; a missing entry or "0" gives false.
        boolean equals = "1".equals(((UserSettings) dataStore).get(StringConcatUtils.concat(key, "ISFAVORITE")));
        // A missing timestamp gives 0. A stored value that is not a number makes Long.parseLong
        // throw NumberFormatException.
        long parseLong = ((UserSettings) dataStore).contains(key + "TIMESTAMP") ? Long.parseLong(((UserSettings) dataStore).get(key + "TIMESTAMP")) : 0;
        KeyedData keyedData = new KeyedData(key, params);
        keyedData.timestamp = parseLong;
        keyedData.valid = equals;
        return keyedData;
    }

    public KeyValueStore getRequestStore() {
        return PreferencesStorage.openPlainStorage("favoritenlist_reqp");
    }

    @Override
    public void removeFavorite(final String key) {
        // Removes the request entry and all three data entries for the key, including USAGELEVEL,
        // which addFavorite never writes.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                KeyValueStore requestStore = FavoriteStore.this.getRequestStore();
                KeyValueStore dataStore = FavoriteStore.this.getDataStore();
                ((UserSettings) requestStore).remove(key);
                ((UserSettings) dataStore).remove(key + "TIMESTAMP");
                ((UserSettings) dataStore).remove(key + "USAGELEVEL");
                ((UserSettings) dataStore).remove(key + "ISFAVORITE");
            }
        };
        StoreHandler.handler.post(task);
    }

    /**
     * Returns the data of the registry entry matching the location, or the location itself when
     * the registry has none.
     */
    public final Location resolveLocation(Location location) {
        HistoryEntry<Location> entry = LocationRegistry.getInstance().find(location);
        if (entry != null) {
            return entry.getData();
        }
        return location;
    }
}
