/*
 * Action that, when started, launches its intent through the host for a result with request code
 * 2.
 */
package talnolor;

import android.content.Intent;

public final class IntentStarter extends Action {

    public final Intent intent;
    public final ActivityHost host;

    public IntentStarter(Intent intent, ActivityHost host) {
        this.intent = intent;
        this.host = host;
    }

    @Override
    public final void start() {
        // With a null intent, start does nothing.
        if (intent != null) {
            host.startActivityForResult(intent, 2);
        }
    }
}
