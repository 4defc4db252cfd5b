/*
 * Turns an incoming push data map into a system notification, then syncs subscriptions where the
 * message calls for it. onMessage drops the message when push is disabled or the map lacks
 * appInfo. Otherwise it picks the open action from the message type and config flags, and posts
 * the notification with optional show and pause actions. It then either syncs in the background,
 * with a ProcessingCallback reporting back, or reports success at once. The listener hears onError
 * for dropped messages and onSuccess when processing ends. A finished sync also broadcasts a UI
 * refresh inside the app.
 */
package de.talnolor.notification.messaging;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.talnolor.app.MainConfig;
import de.talnolor.common.R;

import talnolor.AboSyncRunnable;
import talnolor.ApplicationContextRef;
import talnolor.MonitorSubscription;
import talnolor.PushAboSyncer;
import talnolor.PushCallback;
import talnolor.PushMessage;
import talnolor.RssRepository;
import talnolor.TicketTracker;

import java.util.Map;
import java.util.Objects;

public final class PushMessageHandler {

    public final Context context;
    public final PushMessageProcessingListener listener;

    public PushMessageHandler(Context context, PushMessageProcessingListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void onMessage(Map<String, String> data) {
        Objects.toString(data);
        Context ctx = context;
        // The tracker sees every message before the filter below, including messages this handler
        // then drops.
        TicketTracker.instance.onFirebaseMessageReceived(ctx, data);
        if (!MainConfig.instance.isPushEnabled()
                || !data.containsKey("appInfo")) { // prefilter messages not for this app
            listener.onError();
            return;
        }
        PushMessage pushMessage = new PushMessage(ctx, data);

        String title = data.get("title");
        if (title == null) {
            // A message without a title falls back to the app name.
            title = ctx.getString(R.string.haf_app_name);
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(ctx, "de.talnolor.android.basis.notification.standardchannel");

        // The reduced defaults apply only when FORCE_CLOUD_LOGIN is on and the message sets
        // nosound to exactly "1". Every other case uses the full set.
        notificationBuilder.setDefaults(MainConfig.instance.getBoolean("FORCE_CLOUD_LOGIN", false)
                && "1".equals(pushMessage.data.get("nosound")) ? 4 : 7);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(pushMessage.data.get("message"));
        notificationBuilder.setSmallIcon(R.drawable.haf_push_info_icon);
        notificationBuilder.setCategory("alarm");
        notificationBuilder.setAutoCancel(true);
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(pushMessage.data.get("message"));
        notificationBuilder.setStyle(style);
        String action;

        // Every tap opens HostActivity with the subscription id and the notification id. Only the
        // action set below differs by type.
        Intent openIntent = new Intent()
                .putExtra(MonitorSubscription.INTENT_EXTRA_SID, pushMessage.getSid())
                .putExtra("notification_id", pushMessage.notificationId)
                .setClassName(ctx, "talnolor.HostActivity");
        // Worked case: for type 3, ENABLE_PUSH_LIST_INTERVALL_OPENS_OVERVIEW defaults to true, so
        // the tap opens connection details. Type 0 needs ENABLE_PUSH_LIST_OPENS_DETAILS set to do
        // the same. Unknown types open the push center.
        switch (pushMessage.type) {
            case 0:
                if (MainConfig.instance.getBoolean("ENABLE_PUSH_LIST_OPENS_DETAILS", false)) {
                    action = "de.talnolor.notification.NotificationAction.SHOW_CONNECTION_DETAILS";
                } else {
                    action = "de.talnolor.notification.NotificationAction.SHOW_SUBSCRIPTION_MESSAGES";
                }
                break;
            case 3:
                if (MainConfig.instance.getBoolean("ENABLE_PUSH_LIST_INTERVALL_OPENS_OVERVIEW", true)) {
                    action = "de.talnolor.notification.NotificationAction.SHOW_CONNECTION_DETAILS";
                } else {
                    action = "de.talnolor.notification.NotificationAction.SHOW_SUBSCRIPTION_MESSAGES";
                }
                break;
            case 4:
            case 5:
                action = "de.talnolor.notification.NotificationAction.SHOW_SUBSCRIPTION_MESSAGES";
                break;
            case 1:
                action = "de.talnolor.notification.NotificationAction.SHOW_RSS_NOTIFICATION";
                break;
            case 2:
                action = "de.talnolor.notification.NotificationAction.SHOW_LINE_NOTIFICATION";
                break;
            default:
                action = "de.talnolor.notification.NotificationAction.SHOW_PUSH_CENTER";
                break;
        }
        openIntent.setAction(action);

        // The notification id serves as the request code, so PendingIntents of different messages
        // stay apart. For a repeated id, FLAG_UPDATE_CURRENT replaces the old extras with this
        // message's.
        PendingIntent contentIntent = PendingIntent.getActivity(ctx, pushMessage.notificationId,
                openIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(contentIntent);

        if (pushMessage.hasActions()) {
            notificationBuilder.addAction(0,
                    ctx.getString(R.string.haf_push_notification_show),
                    contentIntent);
            // The pause-for-today action is offered only for type 3 messages that have actions. It
            // goes to a broadcast receiver rather than to the activity.
            if (pushMessage.type == 3) {
                String pauseTitle = ctx.getString(R.string.haf_push_notification_pause_today);
                Intent intentPause = new Intent()
                        .putExtra(MonitorSubscription.INTENT_EXTRA_SID, pushMessage.getSid())
                        .putExtra("notification_id", pushMessage.notificationId)
                        .setClassName(ctx, "de.talnolor.notification.service.PushNotificationReceiver")
                        .setAction("de.talnolor.notification.NotificationAction.PAUSE_NOTIFICATION_TODAY");
                PendingIntent pauseIntent = PendingIntent.getBroadcast(ctx, pushMessage.notificationId, intentPause,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                notificationBuilder.addAction(0, pauseTitle, pauseIntent);
            }
        }
        ((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE))
                .notify(pushMessage.notificationId, notificationBuilder.build());

        String sidString = pushMessage.data.get("sid");
        // The sid must be a list of at least two comma-separated numbers, each with an optional
        // plus. For example "12,+34" matches, while a single "12" or a null sid gives false.
        boolean hasAbo = sidString != null && sidString.matches("\\+?\\d+(,\\+?\\d+)+");
        // A multi-id sid or channel management triggers a full background sync. Otherwise, a
        // message with actions and a sid syncs just that sid on a new thread. Every other case
        // reports success at once without syncing.
        if (hasAbo || MainConfig.instance.isPushChannelManagementEnabled()) {
            new PushAboSyncer(ctx, new ApplicationContextRef(ctx))
                    .syncAbosInBackground(new ProcessingCallback(pushMessage), true);
        } else if (pushMessage.hasActions()) {
            String sid = pushMessage.getSid();
            if (sid == null) {
                listener.onSuccess();
            } else {
                PushAboSyncer syncer = new PushAboSyncer(ctx, new ApplicationContextRef(ctx));
                Thread thread = new Thread(new AboSyncRunnable(syncer, new ProcessingCallback(pushMessage), sid, 2));
                thread.start();
            }
        } else {
            listener.onSuccess();
        }
    }

    public class ProcessingCallback implements PushCallback {

        public final PushMessage pushMessage;

        public ProcessingCallback(PushMessage pushMessage) {
            this.pushMessage = pushMessage;
        }

        @Override
        public void showMessage(CharSequence message) {
            // A message from the syncer counts as success. It does not send the UI broadcast that
            // onFinished sends.
            listener.onSuccess();
        }

        @Override
        public void onFinished() {
            // Only a finished sync sends the UI update, and success is reported after it.
            sendUpdateNotification(pushMessage);
            listener.onSuccess();
        }

        @Override
        public void onCanceled() {
        }
    }

    private void sendUpdateNotification(PushMessage pushMessage) {
        String sid = pushMessage.getSid();
        // Without a sid neither the RSS refresh nor the broadcast happens.
        if (sid == null) {
            return;
        }
        // Type 1 messages also refresh the RSS repository before the UI is told.
        if (pushMessage.type == 1) {
            RssRepository.getInstance().refreshRss(context);
        }
        Intent intent = new Intent("de.talnolor.notification.NotificationAction.UPDATE_UI")
                .putExtra(MonitorSubscription.INTENT_EXTRA_SID, sid);
        // LocalBroadcastManager delivers the broadcast only to receivers inside this app's
        // process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
