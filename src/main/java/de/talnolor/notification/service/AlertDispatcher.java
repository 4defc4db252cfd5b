package de.talnolor.notification.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import de.talnolor.notification.model.NotificationItem;
import talnolor.ChannelResolver;
import talnolor.ConnectionResolver;
import talnolor.DefaultResolver;

/**
 * Handles an alert intent that NotificationReceiver got from an alarm, by its alert type: shows
 * the notification the intent (extras TITLE, TEXT, TEXT_LONG, ID) describes.
 */
public abstract class AlertDispatcher {

    public abstract void handle(Context context, Intent intent);

    /**
     * The dispatcher of an alert type, as NotificationReceiver chooses it.
     */
    public static AlertDispatcher forType(NotificationItem.AlertType alertType) {
        // by position, as in NotificationReceiver: 1 connection alerts, 2 channel alerts
        int ordinal = alertType.ordinal();
        return ordinal == 1 ? new ConnectionResolver() : ordinal == 2 ? new ChannelResolver() : new DefaultResolver();
    }

    /**
     * Shows the notification; a tap opens the host activity with openAction (none when null).
     */
    protected void showNotification(Context context, Intent intent, String openAction) {
        int id = intent.getIntExtra("de.talnolor.android.notification.extra.ID", 0);
        String title = intent.getStringExtra("de.talnolor.android.notification.extra.TITLE");
        String text = intent.getStringExtra("de.talnolor.android.notification.extra.TEXT");
        String textLong = intent.getStringExtra("de.talnolor.android.notification.extra.TEXT_LONG");
        if (title == null) {
            title = context.getString(de.talnolor.common.R.string.haf_app_name);
        }
        Intent open = new Intent(openAction).setClassName(context, "talnolor.HostActivity")
                .putExtra("notification_id", id);
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, open,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "de.talnolor.android.basis.notification.standardchannel")
                .setSmallIcon(de.talnolor.common.R.drawable.haf_push_info_icon)
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(textLong != null ? textLong : text))
                .setCategory(NotificationCompat.CATEGORY_ALARM)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.notify(id, builder.build());
        }
    }
}
