/*
 * Builds the broadcast Intent for a connection's check-out reminder and cancels a scheduled
 * reminder alarm. Reminder ids are kept in the mapCheckOutReminders storage, keyed by the
 * connection checksum. cancelReminder looks the id up, rebuilds a matching PendingIntent from an
 * Intent created with no connection, and cancels it with AlarmManager.
 */
package talnolor;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import de.talnolor.spf.R;

/**
 * Utilities related to showing notifications for reminders
 */
public class ReminderNotifications {

    public static Intent createReminderIntent(Context context, Connection connectionViewData, int id, int reminderInMinutes) {
        String departureStr = null;
        String reconstructionKey = null;
        String notificationText = null;
        Resources resources = context.getResources();

        // With a null connection only the fixed extras and the id are set; the texts, checksum and
        // reconstruction key stay null.
        if (connectionViewData != null) {
            // Despite the variable name, the time used is the connection's arrival time placed on
            // the connection's date.
            TalnolorDateTime departure = connectionViewData.getDate().withTime(connectionViewData.getArrival().getArrivalTime());

            String notificationLine = resources.getString(
                    R.string.haf_checkout_reminder_notification,
                    StringConcatUtils.concat("", String.valueOf(reminderInMinutes)),
                    departure.formatIsoShort(),
                    connectionViewData.getArrival().getLocation().getName());

            // Only the first character is upper-cased, using the configuration locale; a line
            // starting with in 5 min becomes In 5 min.
            notificationText = notificationLine.substring(0, 1).toUpperCase(
                    resources.getConfiguration().locale)
                    + notificationLine.substring(1);

            reconstructionKey = connectionViewData.getReconstructionKey();

            // The CONNECTION_CHECKSUM extra receives the connection checksum, the same value
            // cancelReminder uses as its storage key.
            departureStr = connectionViewData.getChecksum();
        }

        return new Intent(context, NotificationReceiver.class)
                .putExtra("de.talnolor.android.notification.extra.ALERT_TYPE", "CONNECTION_REMINDER")
                .putExtra("de.talnolor.android.notification.extra.IS_FOR_STOP", false)
                .putExtra("de.talnolor.android.notification.extra.CONNECTION_CHECKSUM", departureStr)
                .putExtra("de.talnolor.android.notification.extra.ID", id)
                .putExtra("de.talnolor.android.notification.extra.RECONSTRUCTION_KEY", reconstructionKey)

                .putExtra("de.talnolor.android.notification.extra.TITLE", resources.getString(de.talnolor.R.string.haf_app_name))
                .putExtra("de.talnolor.android.notification.extra.TEXT", notificationText)
                .putExtra("de.talnolor.android.notification.extra.TEXT_LONG", notificationText);
    }

    /**
     * Cancels the alarm of a stored reminder and removes its stored id.
     */
    public static void cancelReminder(Context context, Connection locationSearchItem) {
        KeyValueStore store = PreferencesStorage.getStorage("mapCheckOutReminders");
        String departure = locationSearchItem.getChecksum();
        UserSettings userSettings = (UserSettings) store;
        // No stored id means there is no alarm to cancel, but the entry is still removed below.
        String sID = userSettings.get(departure);
        if (sID != null) {
            // The stored id must be a decimal integer; it becomes the request code of the rebuilt
            // PendingIntent.
            int id = Integer.parseInt(sID);
            Intent intent = createReminderIntent(context, null, id, 0);
            // Matching uses the reminder id as request code and the receiver class, as
            // RemindersStorage.scheduleArrivalAlarm sets it. From Android 12 on a mutability flag
            // must be given.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            manager.cancel(pendingIntent);
        }

        userSettings.remove(locationSearchItem.getChecksum());
    }

}
