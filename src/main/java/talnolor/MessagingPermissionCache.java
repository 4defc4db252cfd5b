/*
 * A process-wide, lazily created singleton that checks two permissions, network state and wake
 * lock. Each answer is cached in a nullable Boolean, so later calls skip the check.
 */
package talnolor;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.ArrayDeque;
import java.util.Queue;

import javax.annotation.concurrent.GuardedBy;

public class MessagingPermissionCache {
    public static MessagingPermissionCache e;
    @GuardedBy("this")
    public String a = null;
    public Boolean b = null;
    public Boolean c = null;
    public final Queue<Intent> d = new ArrayDeque<>();

    /**
     * Synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized MessagingPermissionCache a() {
        if (e == null) {
            e = new MessagingPermissionCache();
        }
        return e;
    }

    public boolean b(Context context) {
        // Null means the permission has not been checked yet; after the first check the cached
        // answer stays fixed, even if the permission changes later.
        if (this.c == null) {
            final int res = context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE);
            this.c = res == PackageManager.PERMISSION_GRANTED;
        }

        if (!this.c) {
            Log.isLoggable("FirebaseMessaging", Log.DEBUG);
        }

        return this.c;
    }

    public boolean c(Context context) {
        if (this.b == null) {
            final int res = context.checkCallingOrSelfPermission(Manifest.permission.WAKE_LOCK);
            this.b = res == PackageManager.PERMISSION_GRANTED;
        }

        if (!this.b) {
            Log.isLoggable("FirebaseMessaging", Log.DEBUG);
        }

        return this.b;
    }


}
