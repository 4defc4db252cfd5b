package talnolor;

import android.graphics.RectF;

import java.util.Arrays;

/**
 * A {@link CornerSizeProvider} implementation that allows an additive offset (can be positive or negative) to be
 * applied with another {@link CornerSizeProvider}.
 */
public final class OffsetCornerSize implements CornerSizeProvider {
  public final CornerSizeProvider cornerSize;
  public final float offset;

  /**
   * Creates a {@link CornerSizeProvider} that applies an additive offset to a given {@link CornerSizeProvider}. If the
   * resulting corner size is negative, then the corner size is clamped to be 0 so that it is never negative.
   */
  public OffsetCornerSize(float offset, CornerSizeProvider otherCornerSize) {
    // If we have multiple nested OffsetCornerSize we can merge these together to prevent multiple nesting by simply
    // adding the offsets.
    while (otherCornerSize instanceof OffsetCornerSize) {
      offset += ((OffsetCornerSize) otherCornerSize).offset;
      otherCornerSize = ((OffsetCornerSize) otherCornerSize).cornerSize;
    }
    this.cornerSize = otherCornerSize;
    this.offset = offset;
  }

  @Override
  public float getCornerSize(RectF bounds) {
    // Clamped at zero. A base of 4 with offset -6 gives 0, not -2.
    return Math.max(0.0F, cornerSize.getCornerSize(bounds) + offset);
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof OffsetCornerSize)) {
      return false;
    }
    OffsetCornerSize otherShapeAppearance = (OffsetCornerSize) other;
    return cornerSize.equals(otherShapeAppearance.cornerSize) && (offset == otherShapeAppearance.offset);
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(new Object[] {cornerSize, offset});
  }
}
