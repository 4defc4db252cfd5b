package talnolor;

import java.util.List;

/**
 * A plain holder. Its fields start as null until they are assigned.
 */
public final class SqlBindings implements SqlStatement {
    public SqlRequests.Request request;
    public String name;
    public List<Object> args;
}
