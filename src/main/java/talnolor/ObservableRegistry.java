package talnolor;

import java.util.Set;

/**
 * Looks up instances by class, either once or as observable providers.
 */
public interface ObservableRegistry {

    <T> T get(Class<T> cls);

    <T> Set<T> getSet(Class<T> cls);

    <T> ValueProvider<Set<T>> observeAll(Class<T> cls);

    <T> ValueProvider<T> observe(Class<T> cls);

}
