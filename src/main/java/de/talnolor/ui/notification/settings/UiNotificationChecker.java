package de.talnolor.ui.notification.settings;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/**
 * Tells whether the user allows the app to show notifications.
 */
public class UiNotificationChecker {
    public final Context context;

    public UiNotificationChecker(Context context) {
        this.context = context;
    }

    /** True when notifications are turned off for the app. */
    public boolean isBlocked() {
        return !NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
