/*
 * Responds only to the device-boot broadcast by rescheduling stored reminder alerts and then
 * restoring background navigation. Each step checks its own MainConfig flag, so either can run
 * without the other. Alert restoration also stops when the notification checker reports
 * notifications as blocked.
 */
package de.talnolor.notification.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import de.talnolor.app.MainConfig;
import de.talnolor.navigation.NavigationNotification;
import de.talnolor.navigation.NavigationService;
import de.talnolor.notification.model.NotificationItem;
import de.talnolor.notification.store.NotificationStore;
import de.talnolor.ui.notification.settings.UiNotificationChecker;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        boolean isBootAction = Intent.ACTION_BOOT_COMPLETED.equals(action);
        // Any other action, including a null one, returns without work; calling equals on the
        // constant keeps a null action from throwing.
        if (!isBootAction) {
            return;
        }
        restoreAlerts(context);
        restoreNavigation(context);
    }

    private void restoreAlerts(Context context) {
        MainConfig config = MainConfig.getInstance();
        if (!config.isDetailsRemindersEnabled()) {
            return;
        }
        NotificationStore store = NotificationStore.getInstance(context);
        UiNotificationChecker checker = new UiNotificationChecker(context);
        // Checked after the config flag, so nothing is rescheduled while notifications are
        // blocked, even if reminders are enabled.
        if (checker.isBlocked()) {
            return;
        }
        List<NotificationItem> notificationItems = store.getItems();

        // schedule every stored alert again after the reboot
        for (NotificationItem item : notificationItems) {
            store.schedule(item);
        }
    }

    private void restoreNavigation(Context context) {
        MainConfig config = MainConfig.getInstance();
        if (!config.isBackgroundNavigation()) {
            return;
        }

        NotificationStore store = NotificationStore.getInstance(context);
        NavigationNotification navNot = new NavigationNotification(context);

        // Looks up only the navigation notification's stored item; null means nothing was stored,
        // and the service is still started below.
        NotificationItem item = store.getItem(navNot.getId());

        if (item != null) {
            store.schedule(item);
        }

        // The service is started whenever background navigation is enabled, whether or not a
        // stored item was found.
        NavigationService.start(context.getApplicationContext());
    }
}
