/*
 * Moves each push callback onto the UI thread. Each one wraps this dispatcher in a runnable and
 * posts it through AppUtils.runOnUiThread. The fragment must be non-null, or the callback throws
 * before anything is posted.
 */
package talnolor;

import de.talnolor.utils.AppUtils;

import java.util.Objects;

public class UiThreadDispatcher implements PushCallback {
    public final PushIntervalFragment fragment;

    public UiThreadDispatcher(PushIntervalFragment pushIntervalFragment) {
        this.fragment = pushIntervalFragment;
    }

    @Override
    public void onError(CharSequence charSequence) {
        PushIntervalFragment pushIntervalFragment = this.fragment;
        // The error text is carried into the runnable, so it is available when the runnable later
        // runs on the UI thread.
        MultiTaskRunnable runnable = new MultiTaskRunnable(this, charSequence, 13);
        Objects.requireNonNull(pushIntervalFragment);
        AppUtils.runOnUiThread(runnable);
    }

    @Override
    public void onSuccess() {
        PushIntervalFragment pushIntervalFragment = this.fragment;
        RunnableDispatcher runnable = new RunnableDispatcher(this, 15);
        Objects.requireNonNull(pushIntervalFragment);
        AppUtils.runOnUiThread(runnable);
    }

    @Override
    public void onStart() {
        PushIntervalFragment pushIntervalFragment = this.fragment;
        ActionRunnable2 runnable = new ActionRunnable2(this, 15);
        Objects.requireNonNull(pushIntervalFragment);
        AppUtils.runOnUiThread(runnable);
    }
}
