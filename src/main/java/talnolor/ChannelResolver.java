package talnolor;

import android.content.Context;
import android.content.Intent;

import de.talnolor.notification.service.AlertDispatcher;

/**
 * An alert of a news channel: shows its notification, which opens the channel's news.
 */
public class ChannelResolver extends AlertDispatcher {
    @Override
    public void handle(Context context, Intent intent) {
        showNotification(context, intent, "de.talnolor.notification.NotificationAction.SHOW_RSS_NOTIFICATION");
    }
}
