package talnolor;

/**
 * Filters the entries of a history store.
 */
public interface ItemFilter {

    /** Decides whether an entry is kept. */
    interface Condition {
        boolean matches(HistoryEntry p);
    }
}
