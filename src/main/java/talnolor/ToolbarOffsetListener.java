/*
 * On every animation frame, passes the animator's current value to the collapsing toolbar's g
 * method.
 */
package talnolor;

import android.animation.ValueAnimator;

import com.google.android.material.appbar.CollapsingToolbarLayout;

public class ToolbarOffsetListener implements ValueAnimator.AnimatorUpdateListener
{
  public final CollapsingToolbarLayout toolbar;

  public ToolbarOffsetListener( CollapsingToolbarLayout toolbar )
  {
    this.toolbar = toolbar;
  }

  @Override
  public void onAnimationUpdate( ValueAnimator animation )
  {
    // The animator must produce Integer values, for example from ValueAnimator.ofInt; any other
    // value type makes this cast fail.
    this.toolbar.g( (Integer) animation.getAnimatedValue() );
  }
}
