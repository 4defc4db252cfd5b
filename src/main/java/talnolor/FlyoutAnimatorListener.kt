/*
 * Keeps the flyout's recenter button visible for the whole animation: it is shown when an
 * animation toward visible starts and hidden only once an animation toward hidden ends.
 */
package talnolor

import android.animation.Animator
import de.talnolor.utils.ViewUtils

class FlyoutAnimatorListener(private val visible: Boolean, private val flyout: WalkDirectionsFlyout) :
    Animator.AnimatorListener {
    override fun onAnimationStart(animator: Animator) {
        if (visible) {
            ViewUtils.setVisible(flyout.recenterButton, visible)
        }
    }

    override fun onAnimationEnd(animator: Animator) {
        if (!visible) {
            ViewUtils.setVisible(flyout.recenterButton, visible)
        }
    }

    override fun onAnimationCancel(animator: Animator) {}
    override fun onAnimationRepeat(animator: Animator) {}
}
