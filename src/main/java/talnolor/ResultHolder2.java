package talnolor;

/**
 * Holds the query callback told when a transaction begins.
 */
public final class ResultHolder2 {
    public QueryCallback callbackHolder;
}
