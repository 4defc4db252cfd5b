/*
 * UTC as a zone with no offsets: i returns the name UTC, k, l and n return 0, and p and q hand
 * back their instant unchanged, since local and UTC time coincide.
 */
package talnolor;

/**
 * Implements a fixed DateTimeZone representing UTC.
 */
public final class UtcZone extends DateTimeZone {

    /** Singleton instance of the UTC zone */
    public static final DateTimeZone INSTANCE = new UtcZone();

    private static final long serialVersionUID = -3513011772763289092L;

    public UtcZone() {
        super("UTC");
    }

    public String i(long instant) {
        return "UTC";
    }

    public int k(long instant) {
        return 0;
    }

    public int l(long instant) {
        return 0;
    }

    public int n(long instant) {
        return 0;
    }

    public long p(long instantUTC) {
        return instantUTC;
    }

    public long q(long instantLocal) {
        return instantLocal;
    }

    public boolean o() {
        return true;
    }

    /**
     * Any two UtcZone objects are equal, so instances other than INSTANCE still compare equal.
     */
    public boolean equals(Object obj) {
        return obj instanceof UtcZone;
    }

    public int hashCode() {
        return g.hashCode();
    }

}
