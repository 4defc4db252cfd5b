package talnolor;

/**
 * Key based storage of favourite entries.
 */
public interface KeyedStore<T> {

    Iterable<String> keys();

    JourneyItem<T> load(String key);

    void addFavorite(JourneyItem<T> journey);

    void removeFavorite(String key);
}
