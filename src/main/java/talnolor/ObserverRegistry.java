/*
 * Works out, once per class, how lifecycle callbacks for an observer class are delivered, and
 * caches the answer in classToVersion: 2 when adapter constructors are recorded for the class in
 * adaptersByClass, otherwise 1. A class gets 2 if a class named after it with the
 * _LifecycleAdapter suffix exists. Failing that, it gets 2 when it has no
 * androidx.lifecycle.h-annotated methods and has at least one LifecycleObserver supertype, every
 * one resolving to 2; their constructors are then merged. createAdapter instantiates one recorded
 * constructor for an observer object.
 */
package talnolor;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ObserverRegistry {
    /**
     * Checked first, so each class is resolved at most once; every path that returns normally
     * stores its result here.
     */
    public static Map<Class<?>, Integer> classToVersion = new HashMap<>();
    /**
     * Has an entry for every class whose cached result is 2; the supertype merging below reads it
     * for supertypes that returned 2 and relies on that entry being present.
     */
    public static Map<Class<?>, List<Constructor<? extends androidx.lifecycle.c>>> adaptersByClass = new HashMap<>();

    public static int getVersion(Class<?> klass) {
        Integer version = classToVersion.get(klass);
        if (version != null) {
            return version;
        }
        int callbackCount = 1;
        if (klass.getCanonicalName() == null) {
            // anonymous or local class
            classToVersion.put(klass, callbackCount);
            // Without a canonical name no adapter class name can be built, so such classes get 1
            // without any lookup.
            return callbackCount;
        }
        List<Constructor<? extends androidx.lifecycle.c>> adapterConstructors = null;
        Constructor<? extends androidx.lifecycle.c> generated;
        try {
            Package klassPackage = klass.getPackage();
            final String name = klass.getCanonicalName();
            final String fullPackage = klassPackage != null ? klassPackage.getName() : "";
            // Example: class a.b.Outer.Inner in package a.b gives Outer.Inner, the adapter name
            // Outer_Inner_LifecycleAdapter and the lookup name a.b.Outer_Inner_LifecycleAdapter.
            final String adapterName = adapterClassName(fullPackage.isEmpty() ? name : name.substring(fullPackage.length() + 1));
            String realName = fullPackage.isEmpty() ? adapterName : fullPackage + '.' + adapterName;
            @SuppressWarnings("unchecked")
            final Class<? extends androidx.lifecycle.c> aClass = (Class<? extends androidx.lifecycle.c>) Class.forName(realName);
            // The adapter must declare a constructor taking the observed class; if the class
            // exists without one, the NoSuchMethodException becomes a RuntimeException, while a
            // missing class only means there is no generated adapter.
            generated = aClass.getDeclaredConstructor(klass);
            if (!generated.isAccessible()) {
                generated.setAccessible(true);
            }
        } catch (ClassNotFoundException e) {
            generated = null;
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(e);
        }
        if (generated != null) {
            adaptersByClass.put(klass, Collections.singletonList(generated));
            callbackCount = 2;
        } else {
            androidx.lifecycle.b infoCache = androidx.lifecycle.b.c;
            // A cached Boolean skips the scan of declared methods; the scan below stores FALSE
            // itself when no annotated method is found and otherwise passes the methods to
            // infoCache.a.
            Boolean cachedHasMethods = infoCache.b_3.get(klass);
            boolean hasLifecycleMethods;
            if (cachedHasMethods == null) {
                Method[] methods;
                try {
                    methods = klass.getDeclaredMethods();
                } catch (NoClassDefFoundError e) {
                    throw new IllegalArgumentException("The observer class has some methods that use newer APIs which are not available in the current OS version. Lifecycles cannot access even other methods so you should make sure that your observer classes only access framework classes that are available in your min API level OR use lifecycle:compiler annotation processor.",
                            e);
                }
                hasLifecycleMethods = false;
                for (Method method : methods) {
                    if (method.getAnnotation(androidx.lifecycle.h.class) != null) {
                        infoCache.a(klass, methods);
                        hasLifecycleMethods = true;
                        break;
                    }
                }
                if (!hasLifecycleMethods) {
                    infoCache.b_3.put(klass, Boolean.FALSE);
                }
            } else {
                hasLifecycleMethods = cachedHasMethods;
            }
            if (!hasLifecycleMethods) {
                Class<?> superclass = klass.getSuperclass();
                if (superclass != null && LifecycleObserver.class.isAssignableFrom(superclass)) {
                    // Any LifecycleObserver supertype that resolves to 1 makes this class 1 at
                    // once, without checking the remaining supertypes.
                    if (getVersion(superclass) == 1) {
                        callbackCount = 1;
                        classToVersion.put(klass, callbackCount);
                        return callbackCount;
                    }
                    // The superclass list is copied so that appending interface constructors
                    // cannot change the list cached for the superclass, which may be an immutable
                    // singleton list.
                    adapterConstructors = new ArrayList<>(adaptersByClass.get(superclass));
                }

                for (Class<?> intrface : klass.getInterfaces()) {
                    if (!(intrface != null && LifecycleObserver.class.isAssignableFrom(intrface))) {
                        continue;
                    }
                    if (getVersion(intrface) == 1) {
                        callbackCount = 1;
                        classToVersion.put(klass, callbackCount);
                        return callbackCount;
                    }
                    if (adapterConstructors == null) {
                        adapterConstructors = new ArrayList<>();
                    }
                    adapterConstructors.addAll(adaptersByClass.get(intrface));
                }
                // If no supertype is a LifecycleObserver the list stays null and the result
                // remains 1; with one interface resolving to 2, the class takes that interface's
                // constructors and 2.
                if (adapterConstructors != null) {
                    adaptersByClass.put(klass, adapterConstructors);
                    callbackCount = 2;
                }
            }
        }
        classToVersion.put(klass, callbackCount);
        return callbackCount;
    }

    public static String adapterClassName(String className) {
        return className.replace(".", "_") + "_LifecycleAdapter";
    }

    public static androidx.lifecycle.c createAdapter(Constructor<? extends androidx.lifecycle.c> constructor, Object object) {
        try {
            // Any reflective failure, including an exception thrown by the adapter constructor
            // itself, is rethrown unchecked.
            return constructor.newInstance(object);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }
}
