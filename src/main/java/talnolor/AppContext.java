package talnolor;

import android.app.Application;

import java.util.ArrayList;

/**
 * Singleton holding the application; installs the default uncaught exception handler.
 */
public final class AppContext {

    public static final AppContext INSTANCE = new AppContext();

    public Application application = null;
    public ArrayList<String> logEntries = new ArrayList<>();

    public AppContext() {
        // Creating the singleton replaces the process-wide default handler for every thread that
        // has no handler of its own.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
    }

}
