package talnolor;

import android.util.Log;

/**
 * The process-wide handler of uncaught exceptions installed by {@link AppContext}: it logs the
 * crash and hands it on to the handler that was the default before, which ends the process.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    public final AppContext appContext;
    private final Thread.UncaughtExceptionHandler previousHandler;

    public CrashHandler(AppContext appContext) {
        this.appContext = appContext;
        this.previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e("CrashHandler", "Uncaught exception in thread " + thread.getName(), throwable);
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
