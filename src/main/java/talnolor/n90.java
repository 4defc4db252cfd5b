/*
 * Immutable k51 holding only an active flag: a() returns it, p() always returns null, and toString
 * prints Empty{Active} or Empty{New}.
 */
package talnolor;

public final class n90 implements k51 {

    public final boolean g;

    public n90(boolean active) {
        this.g = active;
    }

    @Override
    public o42 p() {
        return null;
    }

    @Override
    public boolean a() {
        return g;
    }

    @Override
    public String toString() {
        return "Empty{" + (g ? "Active" : "New") + '}';
    }
}
