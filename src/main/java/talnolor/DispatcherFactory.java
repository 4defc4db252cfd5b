/*
 * Contract for factories that create a MainThreadDispatcher from a factory list, give a hint text
 * on error and report a load priority.
 */
package talnolor;

import java.util.List;

public interface DispatcherFactory {
    MainThreadDispatcher createDispatcher(List<? extends DispatcherFactory> factories);

    String hintOnError();

    int getLoadPriority();
}
