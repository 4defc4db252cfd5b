/*
 * Runnable that hands an intent to a processor and then completes the callback's task with a null
 * result.
 */
package talnolor;

import android.content.Intent;

public final class IntentRunnable
        implements Runnable {

    public IntentProcessor target;
    public Intent intent;
    public CompletionSource callback;

    public IntentRunnable(IntentProcessor target, Intent intent, CompletionSource callback) {
        this.target = target;
        this.intent = intent;
        this.callback = callback;
    }

    @Override
    public final void run() {
        IntentProcessor service = this.target;
        Intent intent = this.intent;
        CompletionSource callback = this.callback;
        try {
            service.processIntent(intent);
        } finally {
            // The finally block completes the task even when processing throws, so anything
            // waiting on it is released; the exception still reaches the caller of run.
            callback.task.setResult(null);
        }
    }
}
