/*
 * Declares a collect-context element that handles a throwable, reachable through its singleton key
 * factory. DEFAULT_VALUE comes from defaultValue, which always returns 0.
 */
package talnolor;

import java.lang.reflect.InvocationTargetException;

public interface ExceptionHandler extends CollectContext.Element {
    int DEFAULT_VALUE = defaultValue();

    static int defaultValue() {
        return 0;
    }

    void handleException(CollectContext context, Throwable cause) throws IllegalAccessException, InvocationTargetException;

    final class ExceptionHandlerFactory implements CollectContext.Key<ExceptionHandler> {
        public static final ExceptionHandlerFactory INSTANCE = new ExceptionHandlerFactory();
    }
}
