/*
 * Runs on a newly obtained token. It writes the token to the messaging store for this subtype and
 * scope. If the token differs from the cached one, it sends a NEW_TOKEN intent, but only for the
 * default app. It always returns the token as a completed task, so later steps receive the same
 * string.
 */
package talnolor;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;

public final class TokenSubscribeCallable implements TaskContinuation {
    public com.google.firebase.messaging.a.a_2 cachedToken;
    public FirebaseMessaging messaging;
    public String scope;

    public TokenSubscribeCallable(FirebaseMessaging firebaseMessaging, String scope, com.google.firebase.messaging.a.a_2 cachedToken) {
        this.messaging = firebaseMessaging;
        this.scope = scope;
        this.cachedToken = cachedToken;
    }

    @Override
    public final PendingTask then(Object obj) {
        FirebaseMessaging firebaseMessaging = this.messaging;
        String scope = this.scope;
        com.google.firebase.messaging.a.a_2 cachedToken = this.cachedToken;
        String token = (String) obj;
        com.google.firebase.messaging.a store = FirebaseMessaging.c(firebaseMessaging.d);
        String subtype = firebaseMessaging.d();
        String appVersion = firebaseMessaging.h.a();
        // The write happens while holding the store's lock, so other code that locks the same
        // store cannot interleave its edits with this one.
        synchronized (store) {
            String encodedToken = com.google.firebase.messaging.a.a_2.a(token, appVersion, System.currentTimeMillis());
            // If a_2.a returns null, nothing is stored, but the notify step below still runs.
            if (encodedToken != null) {
                SharedPreferences.Editor edit = store.a.edit();
                edit.putString(store.a(subtype, scope), encodedToken);
                // commit writes synchronously, so the stored value is on disk before the intent is
                // sent.
                edit.commit();
            }
        }
        // A missing cache counts as a change, so the first token obtained always triggers the
        // notification.
        if (cachedToken == null || !token.equals(cachedToken.a)) {
            AppInstance app = firebaseMessaging.a_3;
            app.checkNotDeleted();
            // Only the default app is notified about a new token
            if ("[DEFAULT]".equals(app.name)) {
                if (Log.isLoggable("FirebaseMessaging", 3)) {
                    AppInstance loggedApp = firebaseMessaging.a_3;
                    loggedApp.checkNotDeleted();
                    String appName = String.valueOf(loggedApp.name);
                    if (appName.length() != 0) {
                        "Invoking onNewToken for app: ".concat(appName);
                    }
                }
                Intent intent = new Intent("com.google.firebase.messaging.NEW_TOKEN");
                intent.putExtra("token", token);
                new IntentDispatcher(firebaseMessaging.d).dispatch(intent);
            }
        }
        // Returns an already completed task that holds the same token string.
        return TaskUtils.forResult(token);
    }
}
