/*
 * Reads the alert type extra from a received broadcast intent and passes the intent to one of
 * three resolvers.
 */
package talnolor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver that hands alert intents to a handler chosen by the alert type.
 */
public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AlarmType.AlertType alert;
        String extra = intent.getStringExtra("de.talnolor.android.notification.extra.ALERT_TYPE");

        // A missing or unknown type name falls back to DEFAULT instead of failing the broadcast.
        if (extra == null) {
            alert = AlarmType.AlertType.DEFAULT;
        }
        else {
            try {
                alert = AlarmType.AlertType.valueOf(extra);
            }
            catch (IllegalArgumentException ex) {
                alert = AlarmType.AlertType.DEFAULT;
            }
        }

        // Ordinal 1 goes to ConnectionResolver, 2 to ChannelResolver and any other ordinal to
        // DefaultResolver.
        int ordinal = alert.ordinal();
        (ordinal != 1 ? ordinal != 2 ? new DefaultResolver() : new ChannelResolver() : new ConnectionResolver()).handle(context, intent);
    }
}
