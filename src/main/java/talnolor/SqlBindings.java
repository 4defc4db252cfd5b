/*
 * Plain holder for a query callback, a name and a list of argument objects, with no behavior of
 * its own.
 */
package talnolor;

import java.util.List;

public final class SqlBindings {
    public QueryCallback request;
    public String name;
    public List<Object> args;
}
