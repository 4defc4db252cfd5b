package de.talnolor.notification.store;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import de.talnolor.notification.model.NotificationItem;
import talnolor.AlarmType;
import talnolor.RemindersStorage;

/**
 * The stored notifications (connection alerts) and their alarms, as RemindersStorage keeps them.
 */
public class NotificationStore {
    private static NotificationStore instance;
    public final RemindersStorage storage;

    private NotificationStore(Context context) {
        storage = RemindersStorage.getInstance(context);
    }

    public static synchronized NotificationStore getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationStore(context);
        }
        return instance;
    }

    public List<NotificationItem> getItems() {
        List<NotificationItem> items = new ArrayList<>();
        for (AlarmType alarm : storage.getAllAlerts()) {
            items.add(new NotificationItem(alarm));
        }
        return items;
    }

    /** The item stored under id; null when there is none. */
    public NotificationItem getItem(String id) {
        AlarmType alarm = storage.alertStore.get(id);
        return alarm != null ? new NotificationItem(alarm) : null;
    }

    /**
     * Sets the item's alarms again; alarms whose time has passed are left out.
     */
    public void schedule(NotificationItem item) {
        storage.scheduleAlert(item, true, true, false);
    }
}
