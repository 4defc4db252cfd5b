/*
 * Uniform scale animation that uses the same scale range and pivot on both axes and reports that
 * it does not change bounds.
 */
package talnolor;

import android.view.animation.ScaleAnimation;

/**
 * A ScaleAnimation that doesn't recalculate bounds.
 */
public class ScaleAnimationNoBounds extends ScaleAnimation
{
  public ScaleAnimationNoBounds( float fromScale, float toScale, int pivotXType, float pivotXValue )
  {
    // For example, fromScale 0.5 and toScale 1 scale both X and Y from half size to full size
    // around the same pivot point.
    super( fromScale, toScale, fromScale, toScale, pivotXType, pivotXValue, pivotXType, pivotXValue );
  }

  @Override
  public boolean willChangeBounds()
  {
    return false;
  }
}
