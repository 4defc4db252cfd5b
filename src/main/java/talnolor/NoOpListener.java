/*
 * Implements PushCallback with empty handlers and ignores the host passed to its constructor.
 */
package talnolor;

/**
 * no operation listener
 */
public class NoOpListener implements PushCallback {

    public NoOpListener(CallbackHost host) {
    }

    @Override
    public void onMessage(CharSequence message) {
        // nothing
    }

    @Override
    public void onStarted() {
        // nothing
    }

    @Override
    public void onFinished() {
        // nothing
    }

}
