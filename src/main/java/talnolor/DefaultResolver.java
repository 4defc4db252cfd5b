package talnolor;

import android.content.Context;
import android.content.Intent;

import de.talnolor.notification.service.AlertDispatcher;

/**
 * An alert without a known type: shows its notification, which opens the app.
 */
public class DefaultResolver extends AlertDispatcher {
    @Override
    public void handle(Context context, Intent intent) {
        showNotification(context, intent, null);
    }
}
