/*
 * Bounds size whose height is a fixed factor of the given bounds' height; instances are compared
 * and hashed by that factor.
 */
package talnolor;

import android.graphics.RectF;

import java.util.Arrays;

public final class RelativeHeightSize implements BoundsSize {

    public final float factor;

    public RelativeHeightSize(float factor) {
        this.factor = factor;
    }

    @Override
    public float resolveHeight(RectF bounds) {
        // Example: factor 0.5 on bounds 200 tall gives 100.
        return bounds.height() * factor;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof RelativeHeightSize)) return false;

        RelativeHeightSize that = (RelativeHeightSize) other;
        // Primitive comparison, so a NaN factor is unequal to any other instance.
        if (this.factor != that.factor) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{factor});
    }
}
