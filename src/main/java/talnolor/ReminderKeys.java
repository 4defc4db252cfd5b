package talnolor;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/**
 * The alarms of the stop alerts (see StopAlert): the intent an alarm sends to NotificationReceiver
 * and the cancelling of a connection's stop alerts.
 */
public class ReminderKeys {
    public static AlarmManager alarmManager;

    /**
     * The alarm intent of a stop alert: NotificationReceiver hands it, as alert type
     * CONNECTION_REMINDER, to ConnectionResolver. Extras take no part in intent matching, so the
     * alarm of a later stop alert replaces the earlier one.
     */
    public static Intent createIntent(Context context, StopAlert alert, int id) {
        // The action keeps it apart from the check-out reminder's alarm (ReminderNotifications).
        Intent intent = new Intent("de.talnolor.android.notification.STOP_ALERT", null, context, NotificationReceiver.class)
                .putExtra("de.talnolor.android.notification.extra.ALERT_TYPE", "CONNECTION_REMINDER")
                .putExtra("de.talnolor.android.notification.extra.IS_FOR_STOP", true)
                .putExtra("de.talnolor.android.notification.extra.ID", id);
        if (alert != null) {
            intent.putExtra("de.talnolor.android.notification.extra.STOP_ALERT", alert.getKey());
            if (alert.connection != null) {
                intent.putExtra("de.talnolor.android.notification.extra.CONNECTION_CHECKSUM", alert.connection.getChecksum())
                        .putExtra("de.talnolor.android.notification.extra.RECONSTRUCTION_KEY", alert.connection.getReconstructionKey());
            }
        }
        return intent;
    }

    /**
     * Removes the stored stop alerts of connection and cancels their alarm.
     */
    public static void cancelStopAlerts(Context context, Connection connection) {
        if (connection == null) {
            return;
        }
        KeyValueStore stopAlerts = PreferencesStorage.openPlainStorage("stopalerts");
        boolean found = false;
        for (String key : new ArrayList<>(stopAlerts.keys())) {
            if (connection.getId().equals(new StopAlert(key).connectionId)) {
                stopAlerts.remove(key);
                found = true;
            }
        }
        if (found) {
            if (alarmManager == null) {
                alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            }
            if (alarmManager != null) {
                alarmManager.cancel(PendingIntent.getBroadcast(context, 0, createIntent(context, null, 0),
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            }
        }
    }

    public static void remove(Context context, Connection connection) {
        cancelStopAlerts(context, connection);
    }
}
