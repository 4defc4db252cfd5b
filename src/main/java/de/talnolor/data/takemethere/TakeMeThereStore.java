package de.talnolor.data.takemethere;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's "take me there" items, in their order. Observers of getAllLive() get the list after
 * each change and after reload().
 */
public class TakeMeThereStore {

    private static TakeMeThereStore instance;

    public final MutableLiveData<List<TakeMeThereItem>> liveData = new MutableLiveData<>();

    private final List<TakeMeThereItem> items = new ArrayList<>();

    public static synchronized TakeMeThereStore getInstance() {
        if (instance == null) {
            instance = new TakeMeThereStore();
        }
        return instance;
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
