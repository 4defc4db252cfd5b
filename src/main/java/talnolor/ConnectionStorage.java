/*
 * Presents connections kept in two key-value stores, favorites and active, as a single entry
 * storage, using flag 2 for favorite and flag 1 for active. load merges both lookups into one
 * flagged entry, save puts or removes the entry in each store according to its flags, and delete
 * removes it from both. The active store is one instance shared by all ConnectionStorage objects,
 * while each object opens its own favorite store.
 */
package talnolor;

import java.util.HashSet;
import java.util.Set;

public class ConnectionStorage implements EntryStorage<Connection>{

    public final ConnectionKeyValueStore favoriteStore;
    public final ActiveConnectionStore activeStore;

    public ConnectionStorage(){
        favoriteStore = new ConnectionKeyValueStore("favorite_connections");
        // Created on first construction and reused by every later instance.
        if (ActiveConnectionStore.instance == null) {
            ActiveConnectionStore.instance = new ActiveConnectionStore("active_connections");
        }
        activeStore = ActiveConnectionStore.instance;
    }

    @Override
    public HistoryEntry load(String key) {
        ConnectionEntry entry = null;
        ConnectionKeyValueStore.Entry e = favoriteStore.get(key);
        ConnectionKeyValueStore.Entry f = activeStore.get(key);

        // Returns null when the key is in neither store.
        if(e != null || f != null){
            int flag = 0;
            if(e != null) {
                // favorite flag
                flag = flag | 2;
            }
            if(f != null){
                // active flag
                flag = flag | 1;
            }
            // Data and time come from the favorite record when it exists, else from the active
            // one; a key in both stores gets flag 3 and the favorite's data and time.
            entry = new ConnectionEntry(key, (!(e != null)) ? f.data : e.data);
            if(!(e != null)){
                entry.time = f.time;
            }else{
                entry.time = e.time;
            }
            entry.addFlag(flag);
        }
        return entry;
    }

    @Override
    public Iterable<String> getKeys() {
        // Union of both key sets, so a key stored in both appears once.
        Set<String> allKeys = new HashSet<>(favoriteStore.keys());
        allKeys.addAll(activeStore.keys());
        return allKeys;
    }

    @Override
    public void delete(String key) {
        favoriteStore.remove(key);
        activeStore.remove(key);
    }

    @Override
    public void save(HistoryEntry<Connection> entry) {
        // Entries without flags cannot be mapped to either store and are ignored.
        if (!(entry instanceof Flaggable))
            return;

        Flaggable fl = ((Flaggable) entry);
        ConnectionKeyValueStore.Entry storeEntry = new ConnectionKeyValueStore.Entry(fl.getKey(), fl.getData(), fl.getTime(), null);
        // favorite flag
        if(fl.hasFlag(2)){
            favoriteStore.put(storeEntry);
        }else{
            favoriteStore.remove(fl.getKey());
        }

        // active flag
        if(fl.hasFlag(1)){
            activeStore.put(storeEntry);
        }else{
            activeStore.remove(fl.getKey());
        }
    }

}
