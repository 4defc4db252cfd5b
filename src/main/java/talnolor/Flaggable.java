package talnolor;

/**
 * A stored connection entry carrying flags: 1 marks the active connection, 2 a favourite.
 */
public interface Flaggable extends HistoryEntry<Connection> {

    TalnolorDateTime getTime();

    boolean isExpired();

    int getFlags();

    RequestParams getRequest();

    boolean hasFlag(int flag);

    /** A past trip: the future trips (DbOpenFilter.OPEN_FILTER) are the entries not flagged so. */
    default boolean isFlagged() {
        return isExpired();
    }

    default RequestParams getRequestParams() {
        return getRequest();
    }
}
