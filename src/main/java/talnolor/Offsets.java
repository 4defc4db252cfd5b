/*
 * Mutable holder of four ints; only origin is set by the constructor, and the rest start at zero.
 */
package talnolor;

public final class Offsets {
    public int left;
    public int top;
    public int right;
    public int origin;

    public Offsets(int origin) {
        this.origin = origin;
    }
}
