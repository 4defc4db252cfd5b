/*
 * Keeps one process-wide services container. initialize creates a single AppServiceImpl using
 * double-checked locking on the class. getInstance reads that volatile field and returns the
 * AppServices2 supplied by its servicesProvider, and it throws until initialize has run. Each
 * AppServices2 holds two storages, settings and analytics. Its constructor queues a RunnableTask
 * on the given executor.
 */
package talnolor;

import android.content.Context;

import java.util.Objects;

public class AppServices2 implements ServiceContract {

    public static volatile ServiceProvider instance;

    public static AppServices2 getInstance() {
        ServiceProvider instance = AppServices2.instance;
        if (instance == null) {
            throw new IllegalStateException("Not initialized!");
        }
        return ((AppServiceImpl) instance).servicesProvider.get();
    }

    public static void initialize(Context context) {
        if (AppServices2.instance == null) {
            synchronized (AppServices2.class) {
                // The second null check, made under the lock, stops callers that raced past the
                // first check from creating a second implementation.
                if (AppServices2.instance == null) {
                    Objects.requireNonNull(context);
                    AppServices2.instance = new AppServiceImpl(context, null);
                }
            }
        }
    }

    public final Storage primaryStorage;

    public final Storage secondaryStorage;

    public final ResponseListener settings;

    public final Tracker analytics;

    public AppServices2(Storage primaryStorage,
                        Storage secondaryStorage,
                        ResponseListener settings,
                        Tracker analytics,
                        TaskExecutor executor) {
        this.primaryStorage = primaryStorage;
        this.secondaryStorage = secondaryStorage;
        this.settings = settings;
        this.analytics = analytics;
        executor.executor.execute(new RunnableTask(executor, 5));
    }
}
