/*
 * Immutable value key made of an origin, a filter and an index, usable in hash-based collections;
 * equals and hashCode both use exactly these three fields and treat nulls safely.
 */
package talnolor;

public class CompositeKey {
    public final DateTimeZone origin;
    public final Filter filter;
    public final int index;

    public CompositeKey(DateTimeZone origin, Filter filter, int index) {
        this.origin = origin;
        this.filter = filter;
        this.index = index;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (!(o instanceof CompositeKey)) return false;
        CompositeKey other = (CompositeKey) o;
        // A null field matches only a null field on the other key.
        if (filter == null) {
            if (other.filter != null)
                return false;
        } else if (!filter.equals(other.filter))
            return false;
        if (index != other.index)
            return false;
        if (origin == null) {
            if (other.origin != null)
                return false;
        } else if (!origin.equals(other.origin))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Combines the same three fields with factor 31, with null fields contributing 0, so
        // hashCode stays consistent with equals.
        result = prime * result + ((filter == null) ? 0 : filter.hashCode());
        result = prime * result + index;
        result = prime * result + ((origin == null) ? 0 : origin.hashCode());
        return result;
    }


}
