/*
 * Binds a fragment's lifecycle to the navigation service so that a callback receives the service's
 * navigator. bindToLifecycle attaches an observer that binds to the service on start and unbinds
 * on stop. When a binding completes, the observer takes the navigator out of the local binder and
 * hands it to the callback. On destroy the observer removes itself from the lifecycle.
 */
package de.talnolor.navigation;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import talnolor.BaseNavigator;
import talnolor.NavigationCallback;

public abstract class NavigationManagerProvider {

    public static class ServiceBindingLifecycleObserver implements ServiceConnection, LifecycleObserver {

        public final Context context;
        public final NavigationCallback callback;

        public ServiceBindingLifecycleObserver(Context context, NavigationCallback callback) {
            this.context = context;
            this.callback = callback;
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void onDestroy(LifecycleOwner lifecycleOwner) {
            lifecycleOwner.getLifecycle().removeObserver(this);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Only the in-process LocalBinder carries the navigator. Any other binder type is
            // rejected with an exception that names its class.
            if (service instanceof NavigationService.LocalBinder) {
                BaseNavigator manager = ((NavigationService.LocalBinder) service).service.navigator;
                callback.onNavigatorConnected(manager);
            } else {
                throw new IllegalArgumentException(new StringBuilder("Unexpected binder ")
                        .append(service.getClass().getName())
                        .toString());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        public void onStart() {
            // BIND_AUTO_CREATE creates the service if it is not running, so the binding alone
            // brings it up. Each start binds again, and the unbind in onStop pairs with it.
            context.bindService(new Intent(context, NavigationService.class), this, Context.BIND_AUTO_CREATE);
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        public void onStop() {
            context.unbindService(this);
        }
    }

    public static void bindToLifecycle(Fragment fragment, NavigationCallback callback) {
        Context context = fragment.getContext();
        // The observer keeps the fragment's context from this moment, so the fragment should be
        // attached when this is called.
        fragment.getLifecycle().addObserver(new ServiceBindingLifecycleObserver(context, callback));
    }
}
