package talnolor;

/**
 * A stored connection entry carrying flags: 1 marks the active connection, 2 a favourite.
 */
public interface Flaggable extends JourneyItem<Connection> {

    TalnolorDateTime getTime();

    boolean isExpired();

    int getFlags();

    RequestParams getRequest();

    boolean hasFlag(int flag);

    default boolean isFlagged() {
        return getFlags() != 0;
    }

    default RequestParams getRequestParams() {
        return getRequest();
    }
}
