package talnolor;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Maps primitive classes to their wrapper classes and back.
 */
public final class PrimitiveWrappers {

    /**
     * Map between primitive types and their wrappers.
     */
    public static final Map<Class<?>, Class<?>> PRIMITIVE_TO_WRAPPER;
    /**
     * Reverse of PRIMITIVE_TO_WRAPPER. Both maps are unmodifiable and are filled once in the
     * static block.
     */
    public static final Map<Class<?>, Class<?>> WRAPPER_TO_PRIMITIVE;

    static {
        final Map<Class<?>, Class<?>> primToWrap = new HashMap<>(16);
        final Map<Class<?>, Class<?>> wrapToPrim = new HashMap<>(16);

        add(primToWrap, wrapToPrim, Boolean.TYPE, Boolean.class);
        add(primToWrap, wrapToPrim, Byte.TYPE, Byte.class);
        add(primToWrap, wrapToPrim, Character.TYPE, Character.class);
        add(primToWrap, wrapToPrim, Double.TYPE, Double.class);
        add(primToWrap, wrapToPrim, Float.TYPE, Float.class);
        add(primToWrap, wrapToPrim, Integer.TYPE, Integer.class);
        add(primToWrap, wrapToPrim, Long.TYPE, Long.class);
        add(primToWrap, wrapToPrim, Short.TYPE, Short.class);
        // void is included, so wrap(void.class) returns Void.class.
        add(primToWrap, wrapToPrim, Void.TYPE, Void.class);

        PRIMITIVE_TO_WRAPPER = Collections.unmodifiableMap(primToWrap);
        WRAPPER_TO_PRIMITIVE = Collections.unmodifiableMap(wrapToPrim);
    }

    /**
     * Fills both directions at once, so the two maps stay exact inverses.
     */
    private static void add(Map<Class<?>, Class<?>> forward, Map<Class<?>, Class<?>> backward, Class<?> key, Class<?> value) {
        forward.put(key, value);
        backward.put(value, key);
    }

    /**
     * Returns the wrapper class for the given primitive or the type if it is
     * not a primitive class.
     *
     * @param cls A class or primitive class to wrap.
     * @return The wrapper class for the given primitive or the type if it is
     * not a primitive class.
     */
    public static <T> Class<T> wrap(Class<T> cls) {
        // A null class throws NullPointerException. Non-primitive classes come back unchanged, so
        // wrap(int.class) gives Integer.class and wrap(String.class) gives String.class.
        Objects.requireNonNull(cls);
        Class<T> wrapped = (Class<T>) PRIMITIVE_TO_WRAPPER.get(cls);
        return (wrapped != null) ? wrapped : cls;
    }
}
