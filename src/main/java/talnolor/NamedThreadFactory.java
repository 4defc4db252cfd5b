/*
 * Creates threads through the executor's default factory, wraps each task in a WrappedRunnable,
 * and gives every thread the single name passed to the constructor.
 */
package talnolor;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class NamedThreadFactory implements ThreadFactory {

    public final ThreadFactory defaultFactory;
    public final String threadName;

    public NamedThreadFactory(String name) {
        defaultFactory = Executors.defaultThreadFactory();
        threadName = name;
    }

    @Override
    public final Thread newThread(final Runnable runnableTask) {
        final Thread thread = defaultFactory.newThread(new WrappedRunnable(runnableTask, 1));
        // Replaces the default generated name, so all threads from one factory share the same
        // name.
        thread.setName(threadName);
        return thread;
    }

}
