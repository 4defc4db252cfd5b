/*
 * Coroutine dispatcher singleton that ignores the context and hands each runnable to the default
 * scheduler as a non-blocking task.
 */
package talnolor;

public final class UiDispatcher extends DispatcherBase {
    public static final UiDispatcher INSTANCE = new UiDispatcher();

    @Override
    public void dispatch(CollectContext collectContext, Runnable runnable) {
        // The final argument is false here and true in dispatchRunnable, which is the only
        // difference between the two methods.
        Schedulers.defaultScheduler.scheduler.dispatch(runnable, TaskContexts.nonBlocking, false);
    }

    @Override
    public void dispatchRunnable(CollectContext collectContext, Runnable runnable) {
        Schedulers.defaultScheduler.scheduler.dispatch(runnable, TaskContexts.nonBlocking, true);
    }
}
