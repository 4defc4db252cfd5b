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
    boolean isGroupSelected(String selectedConnectionId);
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
    String getConnectionKey(Connection selectedItem);

    ConnectionStatus getStatus();
}
