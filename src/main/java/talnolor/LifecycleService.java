/*
 * A Service that reports its own callbacks as lifecycle events to lifecycleRegistry, in Android
 * callback order.
 */
package talnolor;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.lifecycle.Lifecycle;

public class LifecycleService extends Service implements ViewOwner {
    public final androidx.lifecycle.m lifecycleRegistry;

    public LifecycleService(){
        this.lifecycleRegistry = new androidx.lifecycle.m(this);
    }

    public Lifecycle getLifecycle(){
        return this.lifecycleRegistry.a;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null from onBind means clients cannot bind to this service. The ON_START event
        // is still sent when a bind is attempted.
        this.lifecycleRegistry.a(Lifecycle.Event.ON_START);
        return null;
    }

    @Override
    public void onCreate() {
        // ON_CREATE is sent before the superclass runs its onCreate.
        this.lifecycleRegistry.a(Lifecycle.Event.ON_CREATE);
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        androidx.lifecycle.m registry = this.lifecycleRegistry;
        // ON_STOP has to come before ON_DESTROY so the events stay in lifecycle order.
        registry.a(Lifecycle.Event.ON_STOP);
        registry.a(Lifecycle.Event.ON_DESTROY);
        super.onDestroy();
    }

    public void onStart(Intent intent, int i) {
        this.lifecycleRegistry.a(Lifecycle.Event.ON_START);
        super.onStart(intent, i);
    }

    @Override
    public int onStartCommand(Intent intent, int i, int i2) {
        // Sends no event itself: Service.onStartCommand by default calls onStart, which sends
        // ON_START.
        return super.onStartCommand(intent, i, i2);
    }
}
