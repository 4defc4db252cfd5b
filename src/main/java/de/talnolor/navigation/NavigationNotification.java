package de.talnolor.navigation;

import android.content.Context;

/**
 * The ongoing notification of a navigation (see NavigationService).
 */
public class NavigationNotification {
    public final Context context;

    public NavigationNotification(Context context) {
        this.context = context;
    }

    /** The id the notification is shown and stored under. */
    public String getId() {
        return String.valueOf(NavigationService.notificationId);
    }
}
