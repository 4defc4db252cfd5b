/*
 * Fades a view by copying each frame's animated value into its alpha; the animator must produce
 * Float values or the cast throws.
 */
package talnolor

import android.animation.ValueAnimator
import android.view.View

class AlphaUpdateListener(
    val view: View
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        view.alpha = animator.getAnimatedValue() as Float
    }
}
