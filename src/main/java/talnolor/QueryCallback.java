package talnolor;

import java.util.List;

/**
 * Told about each SQL statement a database runs, with its bind arguments (as a database's query
 * callback is).
 */
public interface QueryCallback {

    void onQuery(String sqlQuery, List<Object> bindArgs);
}
