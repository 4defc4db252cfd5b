/*
 * Maps the optional alert-type extra to NotificationItem.AlertType and hands the unchanged intent
 * to the AlertDispatcher chosen for that type.
 */
package de.talnolor.notification.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.talnolor.notification.model.NotificationItem;

public class ConnectionAlertNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        String alertTypeName = intent.getStringExtra("de.talnolor.android.notification.extra.ALERT_TYPE");

        NotificationItem.AlertType alertType;

        if (alertTypeName == null) {
            alertType = NotificationItem.AlertType.DEFAULT;
        }
        else {
            try {
                alertType = NotificationItem.AlertType.valueOf(alertTypeName);
            }
            catch (final IllegalArgumentException e) {
                alertType = NotificationItem.AlertType.DEFAULT;
            }
        }

        final AlertDispatcher alertDispatcher = AlertDispatcher.forType(alertType);

        alertDispatcher.handle(context, intent);
    }
}
