package talnolor;

/**
 * An entry of a history or favourites store: the stored data under its key, with its favourite
 * (valid) state and the time it was last used.
 */
public interface HistoryEntry<T> {

    T getData();

    String getKey();

    /** True for an entry marked as favourite. */
    default boolean isValid() {
        return false;
    }

    default boolean isFavorite() {
        return isValid();
    }

    /** Last use in milliseconds, 0 when unknown. */
    default long getTimestamp() {
        return 0;
    }

    /** An excluded entry is hidden from the lists. */
    default boolean isExcluded() {
        return false;
    }
}
