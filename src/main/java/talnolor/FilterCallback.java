package talnolor;

/**
 * A single-method filter test, so it can be written as a lambda.
 */
public interface FilterCallback<ContentType> {
    /**
     * Return true if item passes the filter, false otherwise.
     * @param item The item which is passed in for the filter test
     * @return true if passed, false otherwise
     */
    boolean accept(ContentType item);
}
