/*
 * Runnable whose kind chooses how the payload is read. Kind 0 treats it as a FirebaseMessaging and
 * calls it.g() when it.g.b() is true. Any other kind treats it as an IntentRequest, logs the
 * intent's action and finishes the request. A payload of the wrong type fails its cast.
 */
package talnolor;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;

public final class MessagingTask implements Runnable {

    public final int kind;
    public Object payload;

    public MessagingTask(Object payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                FirebaseMessaging it = (FirebaseMessaging) this.payload;
                if (it.g.b()) {
                    it.g();
                }
                break;
            default:
                ServiceConnectionHelper.IntentRequest request = (ServiceConnectionHelper.IntentRequest) this.payload;
                String action = request.intent.getAction();
                Log.w("FirebaseMessaging", "Service took too long to process intent: " + action + " App may get closed.");
                request.finish();
        }

    }
}
