package talnolor;

/**
 * Key consisting of a kind and a numeric value; two keys match if both are equal.
 */
public abstract class ComparableKey {

    public final int kind;

    public ComparableKey(int kind) {
        this.kind = kind;
    }

    public abstract long getKey();

    /**
     * other must be non-null. Keys of different kinds never match, even with equal numeric values.
     */
    public boolean matches(ComparableKey other) {
        if (this.kind != other.kind) {
            return false;
        }
        return this.getKey() == other.getKey();
    }
}
