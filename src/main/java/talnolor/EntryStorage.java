package talnolor;

/**
 * Persistent storage of the entries of a history store, by key.
 */
public interface EntryStorage<T> {

    HistoryEntry<T> load(String key);

    Iterable<String> getKeys();

    void delete(String key);

    void save(HistoryEntry<T> entry);
}
