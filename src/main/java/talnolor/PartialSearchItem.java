package talnolor;

/**
 * A connection section from which a partial search (a replacement search for the rest of the
 * trip) can start.
 */
public interface PartialSearchItem {

    /**
     * The server's context for a partial search in the given direction; null when the section
     * allows none in that direction.
     */
    String getPartialSearchContext(boolean forward);
}
