/*
 * Static holder for one reflectively found method, a flag recording a failed lookup, and a lock
 * object for guarding them.
 */
package talnolor;

import java.lang.reflect.Method;

public class ReflectionCache {
    public static final Object lock = new Object();
    public static boolean methodLookupFailed;

    public static Method cachedMethod;
}
