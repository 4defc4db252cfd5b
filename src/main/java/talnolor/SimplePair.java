package talnolor;

import java.util.Objects;

/**
 * Container for two objects
 *
 * @param <F> type of first element
 * @param <S> type of second element
 */
public class SimplePair<F, S> {
    public F first;
    public S second;

    @Override
    public boolean equals(Object obj) {
        // Instances of any SimplePair subclass can be equal to this one.
        if (!(obj instanceof SimplePair)) {
            return false;
        }
        SimplePair<?, ?> p = (SimplePair<?, ?>) obj;
        return Objects.equals(p.first, first) && Objects.equals(p.second, second);
    }

    @Override
    public int hashCode() {
        // XOR makes swapped pairs collide and equal elements hash to 0, so (a, b) and (b, a) share
        // a hash.
        return (first == null ? 0 : first.hashCode()) ^ (second == null ? 0 : second.hashCode());
    }

    @Override
    public String toString() {
        return "Pair{" + first + " " + second + "}";
    }
}
