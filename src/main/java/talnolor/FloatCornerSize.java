/*
 * CornerSize that returns the same fixed size for any rectangle, with equality and hashing based
 * on that size alone.
 */
package talnolor;

import android.graphics.RectF;

import java.util.Arrays;

public final class FloatCornerSize implements CornerSize
{
    public final float size;

    public FloatCornerSize(float size) {
        this.size = size;
    }

    /**
     * The rectangle is ignored, so a size of 8f gives 8f for every bounds.
     */
    @Override
    public float getCornerSize(RectF cornerSize) {
        return this.size;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof FloatCornerSize)) {
            return false;
        } else {
            FloatCornerSize other = (FloatCornerSize) o;
            boolean result;
            if (this.size != other.size) {
                result = false;
            } else {
                result = true;
            }

            return result;
        }
    }

    @Override
    public int hashCode() {
        // Hashes the boxed size through a one-element array.
        return Arrays.hashCode(new Object[]{this.size});
    }
}
