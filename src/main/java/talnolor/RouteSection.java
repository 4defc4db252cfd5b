/*
 * Holds an immutable named section with a count, an offset and the screen that shows its details.
 */
package talnolor;

public class RouteSection {
    public final String name;
    public final int count;
    public final int offset;
    public final TalnolorScreen details;

    public RouteSection(String name, int count, int offset, TalnolorScreen details) {
        this.name = name;
        this.count = count;
        this.offset = offset;
        this.details = details;
    }

    /**
     * Convenience form with the offset fixed at 0.
     */
    public RouteSection(String name, int count, TalnolorScreen details) {
        this.name = name;
        this.count = count;
        this.offset = 0;
        this.details = details;
    }
}
