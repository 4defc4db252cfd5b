package talnolor;

/**
 * Key based storage of favourite entries.
 */
public interface KeyedStore<T> {

    Iterable<String> keys();

    HistoryEntry<T> load(String key);

    void addFavorite(HistoryEntry<T> journey);

    void removeFavorite(String key);
}
