/*
 * Event loop base that hands delayed callbacks to FallbackExecutor.INSTANCE; subclasses supply the
 * thread they run on.
 */
package talnolor;

public abstract class ThreadBoundTask extends EventLoop2 {

    public void scheduleCallback(long delay, QueuedEventLoop.DelayedEntry callback) {
        FallbackExecutor.INSTANCE.scheduleTask(delay, callback);
    }

    public abstract Thread getThread();
}
