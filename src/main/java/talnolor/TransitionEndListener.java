/*
 * When an animation ends, calls q on the held transition and then removes itself from the
 * animator, so a reused animator will not call it again.
 */
package talnolor;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class TransitionEndListener extends AnimatorListenerAdapter
{
  public final androidx.transition.j transition;

  public TransitionEndListener( androidx.transition.j transition )
  {
    this.transition = transition;
  }

  @Override
  public void onAnimationEnd( Animator animation )
  {
    this.transition.q();

    animation.removeListener( this );
  }
}
