/*
 * Holds one list of connections with its request, list-wide messages, scroll flags, times, price
 * info and sort type, and answers every ConnectionList query from that state. The constructors
 * copy incoming lists into new ArrayLists and turn a missing sort type into DEPARTURE. Derived
 * lists come from copy, a shallow clone that gets fresh connection and message lists; sortedBy and
 * withUpdatedConnection build on it, so the list they start from keeps its order. The two times
 * stand in for each other: getTime prefers dateTime, getEarliestTime prefers earliestTime.
 */
package talnolor;

import de.talnolor.data.TalnolorDataTypes;

import java.util.ArrayList;
import java.util.List;

/**
 * Common state of a {@link ConnectionList}: the request, the connections in list order, the
 * list-wide messages, the scroll flags, the time and the sort type. Subclasses fill it from a
 * search result ({@link ConnectionSearchResult}) or from several lists
 * ({@link ConnectionGroupRepository}).
 */
public abstract class ConnectionListBase implements ConnectionList, Cloneable {

    public RequestParams requestParams;
    public List<Connection> connections;
    public List<Message> messages;
    public boolean canScrollBackward;
    public boolean canScrollForward;
    /** Time of the search result. */
    public TalnolorDateTime dateTime;
    /** Earliest connection time, kept by lists made of several lists. */
    public TalnolorDateTime earliestTime;
    public boolean loading;
    public PriceInfo priceInfo;
    public TalnolorDataTypes.ConnectionSortType sortType;
    /**
     * True unless a subclass or caller clears it; isComplete returns it unchanged.
     */
    public boolean isAllComplete = true;
    /**
     * -1 lies outside every valid index; getSelectedIndex returns it as is.
     */
    public int selectedIndex = -1;

    protected ConnectionListBase(RequestParams requestParams, List<? extends Connection> connections,
                                 List<Message> messages, boolean canScrollBackward, boolean canScrollForward,
                                 TalnolorDateTime dateTime, boolean loading, PriceInfo priceInfo,
                                 TalnolorDataTypes.ConnectionSortType sortType) {
        this.requestParams = requestParams;
        // A fresh list, so later sorting or replacing here never touches the caller's list; null
        // input gives an empty list, so getCount is 0 rather than failing.
        this.connections = new ArrayList<Connection>();
        if (connections != null) {
            this.connections.addAll(connections);
        }
        this.messages = new ArrayList<Message>();
        if (messages != null) {
            this.messages.addAll(messages);
        }
        this.canScrollBackward = canScrollBackward;
        this.canScrollForward = canScrollForward;
        this.dateTime = dateTime;
        this.loading = loading;
        this.priceInfo = priceInfo;
        // Only the label is defaulted: the connections keep the order they were given, sorted or
        // not.
        this.sortType = sortType == null ? TalnolorDataTypes.ConnectionSortType.DEPARTURE : sortType;
    }

    protected ConnectionListBase(RequestParams requestParams) {
        // An empty list: no connections or messages, no scrolling, not loading, sort type
        // DEPARTURE.
        this(requestParams, null, null, false, false, null, false, null, null);
    }

    /** A copy; lists are new, their elements are shared. */
    protected ConnectionListBase(ConnectionListBase other) {
        this(other.requestParams, other.connections, other.messages, other.canScrollBackward,
                other.canScrollForward, other.dateTime, other.loading, other.priceInfo, other.sortType);
        // The delegated constructor takes none of these three, so they are copied after it.
        this.earliestTime = other.earliestTime;
        this.isAllComplete = other.isAllComplete;
        this.selectedIndex = other.selectedIndex;
    }

    /** Orders connections by sortType and keeps it as this list's sort type. */
    public void applySortType(TalnolorDataTypes.ConnectionSortType sortType) {
        this.sortType = sortType;
        // DEPARTURE and TIME_AUTO share an order, as do ARRIVAL and TIME_ARRIVAL; any other type
        // is recorded but leaves the order as it is. List.sort is stable, so ties keep their
        // previous relative order.
        if (sortType == TalnolorDataTypes.ConnectionSortType.DEPARTURE || sortType == TalnolorDataTypes.ConnectionSortType.TIME_AUTO) {
            connections.sort(ConnectionOrder.departure);
        } else if (sortType == TalnolorDataTypes.ConnectionSortType.ARRIVAL || sortType == TalnolorDataTypes.ConnectionSortType.TIME_ARRIVAL) {
            connections.sort(ConnectionOrder.arrival);
        } else if (sortType == TalnolorDataTypes.ConnectionSortType.DURATION) {
            connections.sort(ConnectionOrder.duration);
        } else if (sortType == TalnolorDataTypes.ConnectionSortType.CHANGES) {
            connections.sort(ConnectionOrder.changes);
        }
    }

    public int getCount() {
        return connections.size();
    }

    public Connection getConnectionAt(int index) {
        return connections.get(index);
    }

    @Override
    public Connection getConnection(int pos) {
        return getConnectionAt(pos);
    }

    @Override
    public int getConnectionCount() {
        return getCount();
    }

    @Override
    public List<Connection> getConnections() {
        // Built afresh on each call, so callers cannot reorder this list through the result.
        List<Connection> result = new ArrayList<>();
        for (int i = 0; i < getCount(); i++) {
            result.add(getConnectionAt(i));
        }
        return result;
    }

    @Override
    public ConnectionList copy(List<Connection> connections) {
        try {
            // super.clone shares requestParams, times and priceInfo with this list; only the two
            // lists are replaced, so sorting the copy leaves this one as it was. The messages come
            // from this list, not from the argument.
            ConnectionListBase copy = (ConnectionListBase) super.clone();
            copy.connections = new ArrayList<>(connections);
            copy.messages = new ArrayList<>(messages);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public TalnolorDateTime getTime() {
        // With dateTime null and earliestTime set, as in a list made of several lists, the
        // earliest time is returned instead.
        return dateTime != null ? dateTime : earliestTime;
    }

    @Override
    public TalnolorDateTime getEarliestTime() {
        return earliestTime != null ? earliestTime : dateTime;
    }

    public void setDateTime(TalnolorDateTime dateTime) {
        this.dateTime = dateTime;
    }

    public void setSotInfo(PriceInfo priceInfo) {
        this.priceInfo = priceInfo;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public boolean isRefreshing() {
        return false;
    }

    @Override
    public boolean hasResult() {
        return getCount() > 0;
    }

    @Override
    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public RequestParams getRequestParams() {
        return requestParams;
    }

    @Override
    public PriceInfo getPriceInfo() {
        return priceInfo;
    }

    /** YES when every connection is subscribed, PARTIAL when some are, else NO. */
    @Override
    public TalnolorDataTypes.SubscriptionState getSubscriptionState() {
        int subscribed = 0;
        for (int i = 0; i < getCount(); i++) {
            // Any state but NO counts, so a PARTIAL connection counts as subscribed. With YES, NO,
            // PARTIAL: subscribed is 2, not 3, giving PARTIAL. An empty list gives 0 and thus NO.
            if (getConnectionAt(i).getSubscriptionState() != TalnolorDataTypes.SubscriptionState.NO) {
                subscribed++;
            }
        }
        if (subscribed == 0) {
            return TalnolorDataTypes.SubscriptionState.NO;
        }
        return subscribed == getCount() ? TalnolorDataTypes.SubscriptionState.YES : TalnolorDataTypes.SubscriptionState.PARTIAL;
    }

    @Override
    public boolean isSubscribed() {
        return getSubscriptionState() != TalnolorDataTypes.SubscriptionState.NO;
    }

    @Override
    public TalnolorDataTypes.ConnectionSortType getSortType() {
        return sortType;
    }

    @Override
    public ConnectionList withSortType(TalnolorDataTypes.ConnectionSortType sortType) {
        return sortedBy(sortType);
    }

    @Override
    public ConnectionList sortedBy(TalnolorDataTypes.ConnectionSortType sortType) {
        // The same sort type returns this very object, not a copy, even if its connections are not
        // actually in that order.
        if (sortType == this.sortType) {
            return this;
        }
        ConnectionListBase sorted = (ConnectionListBase) copy(connections);
        sorted.applySortType(sortType);
        return sorted;
    }

    /** A list with the connection of the same checksum replaced by newConnection; null when it is not in this list. */
    public ConnectionList withUpdatedConnection(Connection newConnection) {
        List<Connection> updated = new ArrayList<>(connections);
        for (int i = 0; i < updated.size(); i++) {
            Connection c = updated.get(i);
            // The same object already in the list means nothing changes.
            if (c == newConnection) {
                return this;
            }
            // Only the first checksum match is replaced. Entries without a checksum are skipped,
            // so a connection lacking one is found only by identity. Example: entries with
            // checksums a, b and a new connection with checksum b gives a copy whose second entry
            // is the new connection.
            if (c.getChecksum() != null && c.getChecksum().equals(newConnection.getChecksum())) {
                updated.set(i, newConnection);
                return copy(updated);
            }
        }
        return null;
    }

    @Override
    public ConnectionList withConnection(Connection selectedItem) {
        ConnectionList updated = withUpdatedConnection(selectedItem);
        // Unknown connections leave the list as it is instead of yielding null.
        return updated != null ? updated : this;
    }

    @Override
    public boolean canScrollBackward() {
        return canScrollBackward;
    }

    @Override
    public boolean canScrollForward() {
        return canScrollForward;
    }

    @Override
    public boolean isComplete() {
        return isAllComplete;
    }

    @Override
    public ScoreProvider getScoreProvider() {
        return null;
    }

    @Override
    public ConnectionList filter(Connection connection) {
        for (int i = 0; i < getCount(); i++) {
            // Matches by equals and returns the whole list, not a filtered one; null when absent.
            if (getConnectionAt(i).equals(connection)) {
                return this;
            }
        }
        return null;
    }

    @Override
    public boolean isSingleSource() {
        return true;
    }

    @Override
    public String getRequestIdOf(Connection connection) {
        // The argument is ignored: every connection reports the request key of the list's one
        // request.
        return requestParams != null ? requestParams.requestKey : null;
    }

    @Override
    public boolean isScrollableFor(String requestId) {
        // The request id is ignored; either scroll flag makes the list scrollable.
        return canScrollBackward() || canScrollForward();
    }

    @Override
    public int getMessageCount() {
        return messages.size();
    }

    @Override
    public Message getMessage(int pos) {
        // An out-of-range position gives null, while getConnectionAt throws for one.
        return pos >= 0 && pos < messages.size() ? messages.get(pos) : null;
    }
}
