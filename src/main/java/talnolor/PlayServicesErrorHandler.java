/*
 * Handler that, on message 1, checks Play services availability with the application context and
 * shows an error notification for four specific statuses.
 */
package talnolor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

@SuppressLint("HandlerLeak")
public final class PlayServicesErrorHandler extends CallbackHandler {
    public final Context appContext;
    public final GooglePlayServicesHolder availability;

    public PlayServicesErrorHandler(GooglePlayServicesHolder googlePlayServicesHolder, Context context) {
        // Binds to the calling thread's Looper, or to the main Looper when that thread has none.
        super(Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper());
        this.availability = googlePlayServicesHolder;
        // Keeps the application context rather than the given one, so a queued message does not
        // hold an activity.
        this.appContext = context.getApplicationContext();
    }

    @Override
    public final void handleMessage(Message message) {
        int i = message.what;
        // Any other message code is only logged.
        if (i != 1) {
            Log.w("GoogleApiAvailability", "Don't know how to handle this message: " + i);
            return;
        }
        Context context = this.appContext;
        int status = this.availability.isGooglePlayServicesAvailable(context);
        Objects.requireNonNull(this.availability);
        AtomicBoolean atomicBoolean = com.google.android.gms.common.a.a;
        // Only statuses 1, 2, 3 and 9 produce a notification, using a PendingIntent from
        // getErrorResolutionPendingIntent for the same status. Every other status is ignored.
        boolean resolvable = status == 1 || status == 2 || status == 3 || status == 9;
        if (resolvable) {
            GooglePlayServicesHolder googlePlayServicesHolder = this.availability;
            Context targetContext = this.appContext;
            googlePlayServicesHolder.showErrorNotification(targetContext, status, null,
                    googlePlayServicesHolder.getErrorResolutionPendingIntent(targetContext, status, 0, "n"));
        }
    }
}
