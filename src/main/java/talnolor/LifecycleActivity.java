/*
 * Plain Activity that exposes a LifecycleRegistry as its Lifecycle and routes key events through
 * KeyEventDispatcher. onCreate injects ReportFragment, which reports the activity's lifecycle
 * events, and onSaveInstanceState marks the state CREATED before saving.
 */
package talnolor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ReportFragment;

/**
 * Activity that provides a lifecycle and dispatches key events through {@link KeyEventDispatcher}.
 */
public class LifecycleActivity extends Activity implements LifecycleOwner, KeyEventDispatcher.Component {
    public LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

    @Override
    public boolean superDispatchKeyEvent(KeyEvent event) {
        // Lets KeyEventDispatcher fall back to normal Activity dispatch without re-entering the
        // override below.
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        View decor = getWindow().getDecorView();
        // Listeners on the decor view see the event first, and a true result consumes it.
        if (decor != null && KeyEventDispatcher.dispatchBeforeHierarchy(decor, event)) {
            return true;
        }
        return KeyEventDispatcher.dispatchKeyEvent(this, decor, this, event);
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        View decor = getWindow().getDecorView();
        if (decor != null && KeyEventDispatcher.dispatchBeforeHierarchy(decor, event)) {
            return true;
        }
        // Shortcut events skip KeyEventDispatcher.dispatchKeyEvent and go straight to default
        // handling.
        return super.dispatchKeyShortcutEvent(event);
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ReportFragment.injectIfNeededIn(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        lifecycleRegistry.markState(Lifecycle.State.CREATED);
        super.onSaveInstanceState(outState);
    }
}
