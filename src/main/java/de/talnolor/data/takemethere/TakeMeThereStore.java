package de.talnolor.data.takemethere;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import de.talnolor.data.Location;
import de.talnolor.utils.AppUtils;
import talnolor.KeyValueStore;
import talnolor.PreferencesStorage;
import talnolor.StoreHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's "take me there" items, in their order. Observers of getAllLive() get the list after
 * each change and after reload(). The items live in the storage "takemethere": item i under the
 * key i (its name) and i+"ICON", i+"LOCATION", i+"ID", i+"INITIALS"; they are read on first use
 * and written on the StoreHandler thread after each change.
 */
public class TakeMeThereStore {

    private static TakeMeThereStore instance;

    public final MutableLiveData<List<TakeMeThereItem>> liveData = new MutableLiveData<>();

    private final List<TakeMeThereItem> items = new ArrayList<>();

    public static synchronized TakeMeThereStore getInstance() {
        if (instance == null) {
            instance = new TakeMeThereStore();
            instance.items.addAll(read());
            instance.reload();
        }
        return instance;
    }

    private static KeyValueStore getStorage() {
        return PreferencesStorage.openPlainStorage("takemethere");
    }

    private static List<TakeMeThereItem> read() {
        KeyValueStore storage = getStorage();
        List<TakeMeThereItem> stored = new ArrayList<>();
        for (int i = 0; storage.contains(String.valueOf(i)); i++) {
            TakeMeThereItem item = new TakeMeThereItem(storage.get(String.valueOf(i)), storage.get(i + "ICON"),
                    Location.createLocation(storage.get(i + "LOCATION")), Integer.parseInt(storage.get(i + "ID")));
            item.setInitials(storage.get(i + "INITIALS"));
            stored.add(item);
        }
        return stored;
    }

    /**
     * Writes the items as they stand now, after the writes posted before.
     */
    private void write() {
        final List<TakeMeThereItem> all = getAll();
        StoreHandler.handler.post(() -> {
            KeyValueStore storage = getStorage();
            storage.clear();
            for (int i = 0; i < all.size(); i++) {
                TakeMeThereItem item = all.get(i);
                storage.put(String.valueOf(i), item.getName());
                storage.put(i + "ICON", item.getIconKey());
                storage.put(i + "LOCATION", item.getLocation() != null ? item.getLocation().getLocationAsString() : null);
                storage.put(i + "ID", String.valueOf(item.getId()));
                storage.put(i + "INITIALS", item.getInitials());
            }
        });
    }

    /**
     * Reads the stored items on the StoreHandler thread, after the writes posted before, and hands
     * them to the handler on the main thread.
     */
    public void requestItems(final Observer<List<TakeMeThereItem>> handler) {
        StoreHandler.handler.post(() -> {
            final List<TakeMeThereItem> stored = read();
            AppUtils.runOnUiThread(() -> handler.onChanged(stored));
        });
    }

    public synchronized int getItemCount() {
        return items.size();
    }

    public synchronized TakeMeThereItem getItem(int index) {
        return items.get(index);
    }

    /**
     * The item with this name, or null.
     */
    public synchronized TakeMeThereItem getItem(String name) {
        for (TakeMeThereItem item : items) {
            if (item.getName() != null && item.getName().equals(name)) {
                return item;
            }
        }
        return null;
    }

    /**
     * A copy of the items.
     */
    public synchronized List<TakeMeThereItem> getAll() {
        return new ArrayList<>(items);
    }

    public LiveData<List<TakeMeThereItem>> getAllLive() {
        return liveData;
    }

    public void deleteItem(TakeMeThereItem item) {
        synchronized (this) {
            items.remove(item);
            write();
        }
        liveData.postValue(getAll());
    }

    /**
     * Adds the item at the end, or puts it in the place of the stored item with the same name.
     */
    public void saveItem(TakeMeThereItem item) {
        replaceItem(item.getName(), item);
    }

    /**
     * Puts the item in the place of the stored item named originalName (an edited item keeps its
     * position, also under a new name); without such an item it is added at the end. Another
     * stored item that already has the new name is replaced by it.
     */
    public void replaceItem(String originalName, TakeMeThereItem item) {
        synchronized (this) {
            TakeMeThereItem original = originalName != null ? getItem(originalName) : null;
            TakeMeThereItem sameName = getItem(item.getName());
            if (sameName != null && sameName != original) {
                items.remove(sameName);
            }
            int index = original != null ? items.indexOf(original) : -1;
            if (index >= 0) {
                items.set(index, item);
            } else {
                items.add(item);
            }
            write();
        }
        liveData.postValue(getAll());
    }

    /**
     * Tells the observers the current items again.
     */
    public void reload() {
        liveData.postValue(getAll());
    }
}
