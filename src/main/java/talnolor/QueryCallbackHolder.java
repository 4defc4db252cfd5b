package talnolor;

/**
 * Holds the query callback told when a transaction begins.
 */
public final class QueryCallbackHolder {
    public QueryCallback callbackHolder;
}
