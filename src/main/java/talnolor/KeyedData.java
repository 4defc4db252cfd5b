/*
 * Pairs a fixed key and payload with a mutable validity flag and timestamp, and exposes all four
 * through the HistoryEntry getters.
 */
package talnolor;

public class KeyedData<T> implements HistoryEntry<T> {

    public final T data;
    public final String key;

    /**
     * These default to false and 0 until a caller sets them; the constructor does not cover them.
     */
    public boolean valid;
    public long timestamp;

    public KeyedData(String key, T data) {
        this.key = key;
        this.data = data;
    }

    @Override
    public T getData() {
        return data;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public boolean isValid() {
        return valid;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

}
