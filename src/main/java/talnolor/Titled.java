package talnolor;

/**
 * For items that have an associated title.
 */
public interface Titled {
    /**
     * Returns a CharSequence so styled text can be given as the title.
     */
    CharSequence getTitle();
}
