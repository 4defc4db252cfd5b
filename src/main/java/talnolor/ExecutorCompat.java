/*
 * Looks up ScheduledThreadPoolExecutor.setRemoveOnCancelPolicy once by reflection when the class
 * loads and keeps it in removeOnCancelMethod. If the lookup throws, the field is null, so callers
 * must check for null before invoking it.
 */
package talnolor;

import java.lang.reflect.Method;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public final class ExecutorCompat {

    public static final Method removeOnCancelMethod;

    static {
        Method method;
        try {
            method = ScheduledThreadPoolExecutor.class.getMethod("setRemoveOnCancelPolicy", boolean.class);
        } catch ( Throwable ignored ) {
            method = null;
        }

        removeOnCancelMethod = method;
    }
}
