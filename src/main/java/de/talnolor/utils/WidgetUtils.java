package de.talnolor.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import de.talnolor.common.R;

import talnolor.SequenceCounter;

public class WidgetUtils {

    /**
     * In portrait the widget is shown at its maximum height, and in landscape at its minimum
     * height, matching how AppWidgetManager reports the size range. Values are in dp and converted
     * to pixels.
     */
    public static int getAppWidgetHeightInPixel(Context pContext, int pWidgetId) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(pContext);
        Bundle bundle = appWidgetManager.getAppWidgetOptions(pWidgetId);
        Configuration config = pContext.getResources().getConfiguration();
        String COMPLEX_UNIT_DIP = "appWidgetMinHeight";
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            COMPLEX_UNIT_DIP = "appWidgetMaxHeight";
        }
        return AppUtils.dpToPx(pContext, bundle.getInt(COMPLEX_UNIT_DIP));
    }

    /**
     * Uses the opposite pairing to the height: maximum width only when not in portrait.
     */
    public static int getAppWidgetWidthInPixel(Context pContext, int pWidgetId) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(pContext);
        Bundle bundle = appWidgetManager.getAppWidgetOptions(pWidgetId);
        Configuration config = pContext.getResources().getConfiguration();
        String COMPLEX_UNIT_DIP = "appWidgetMinWidth";
        if (config.orientation != Configuration.ORIENTATION_PORTRAIT) {
            COMPLEX_UNIT_DIP = "appWidgetMaxWidth";
        }
        return AppUtils.dpToPx(pContext, bundle.getInt(COMPLEX_UNIT_DIP));
    }

    /**
     * Checks if a foreground service for updating the widgets is necessary.
     * On Android 8 or newer, a foreground service is necessary when enabled in app settings.
     * Otherwise a foreground service is only necessary when data saver is enabled.
     *
     * @param context           current application context
     * @param ignoreAppSettings whether forgrounding should be done even if the option in app settings is not enabled.
     * @param enabledInSettings whether forgrounding is enabled in app settings.
     * @return true if foreground service is necessary.
     */
    public static boolean isForegroundServiceNecessary(Context context, boolean ignoreAppSettings, boolean enabledInSettings) {
        // On Android 8 and newer the setting alone decides. Otherwise a foreground service is
        // needed only when the caller ignores the setting and data saver is on.
        if (enabledInSettings && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return true;
        }
        return ignoreAppSettings && AppUtils.isDataSaverEnabled(context);
    }

    /**
     * Starts/puts the given service into foreground.
     *
     * @param service the service
     */
    public static void startForeground(Service service) {
        // A fresh notification id for each call.
        int m = SequenceCounter.nextId();
        String channelName = service.getString(R.string.haf_widget_update_channel_name);
        String CHANNEL_ID = "de.talnolor.android.basis.notification.widgetupdate";

        // On Android 8 and newer a notification must reference an existing channel, so the channel
        // is created first. Creating an existing channel again does not duplicate it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) service
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, channelName,
                    NotificationManager.IMPORTANCE_MIN);
            if (nm != null) {
                nm.createNotificationChannel(channel);
            }
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(service, CHANNEL_ID);
        notificationBuilder.setSmallIcon(R.drawable.haf_widget_update_icon_small);
        notificationBuilder.setCategory(Notification.CATEGORY_SERVICE);
        // Minimum priority is the pre-channel equivalent of IMPORTANCE_MIN.
        notificationBuilder.setPriority(Notification.PRIORITY_MIN);
        // Updating the notification does not alert the user again (FLAG_ONLY_ALERT_ONCE).
        notificationBuilder.setOnlyAlertOnce(true);
        service.startForeground(m, notificationBuilder.build());
    }
}
