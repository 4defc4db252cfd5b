package talnolor;

import java.util.HashSet;
import java.util.Set;

/**
 * Turns the z-index a caller asks for into a distinct drawing order above a base value: objects
 * with the same requested index get increasing fractions, so none share a z-index. The user frees
 * a value by removing it from usedZIndices.
 */
public class ZIndexTranslator {

    private static final float STEP = 0.001f;

    private final int base;
    public final Set<Float> usedZIndices = new HashSet<>();

    public ZIndexTranslator(int base) {
        this.base = base;
    }

    public synchronized float translate(int zIndex) {
        float value = base + zIndex;
        while (usedZIndices.contains(value)) {
            value += STEP;
        }
        usedZIndices.add(value);
        return value;
    }
}
