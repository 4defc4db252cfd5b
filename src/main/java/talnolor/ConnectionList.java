package talnolor;

import de.talnolor.data.TalnolorDataTypes;

/**
 * Interface for returning the needed data of the connection list.
 */
public interface ConnectionList extends InfoHeaderItem {
    TalnolorDateTime getTime();
    boolean isLoading();
    boolean hasResult();
    int getSelectedIndex();
    Connection getConnection(int pos);
    int getConnectionCount();
    RequestParams getRequestParams();

    boolean isRefreshing();
    PriceInfo getPriceInfo();

    TalnolorDataTypes.SubscriptionState getSubscriptionState();

    /**
     * Callers should use the returned list rather than assume this instance changed.
     */
    ConnectionList withSortType(TalnolorDataTypes.ConnectionSortType sortType);
    boolean isSubscribed();
    TalnolorDataTypes.ConnectionSortType getSortType();

    /**
     * Callers should use the returned list rather than assume this instance changed.
     */
    ConnectionList withConnection(Connection selectedItem);

    /** Whether this list came from the offline timetable (in hybrid data mode). */
    default boolean isOfflineResult() {
        return false;
    }

    /** Key of the interval subscription this list belongs to; null when there is none. */
    default String getIntervalKey(Connection connection) {
        return null;
    }

    /** Whether earlier connections can be loaded into this list. */
    boolean canScrollBackward();

    /** Whether later connections can be loaded into this list. */
    boolean canScrollForward();

    default boolean hasPrevious() {
        return canScrollBackward();
    }

    default boolean hasNext() {
        return canScrollForward();
    }

    /** Whether the search behind this list has finished. */
    boolean isComplete();

    /** The connections in list order. */
    java.util.List<Connection> getConnections();

    /** A copy of this list holding the given connections. */
    ConnectionList copy(java.util.List<Connection> connections);

    /** Scores of the connections by group and sort type; null when the list has none. */
    ScoreProvider getScoreProvider();

    /** Time of the earliest connection of the list, null when unknown. */
    TalnolorDateTime getEarliestTime();

    /** This list when it holds the connection, else null (see the group repository for groups). */
    ConnectionList filter(Connection connection);

    /** The list ordered by sortType; this when it already is. */
    ConnectionList sortedBy(TalnolorDataTypes.ConnectionSortType sortType);

    /** Whether all connections come from one request. */
    boolean isSingleSource();

    /** Id of the request the connection came from, null when unknown. */
    String getRequestIdOf(Connection connection);

    /** Whether the part of the list from this request (all of it for null) can be scrolled. */
    boolean isScrollableFor(String requestId);
}
