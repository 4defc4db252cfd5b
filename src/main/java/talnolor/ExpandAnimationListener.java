/*
 * Animator listener bound to a marker container; when an animation starts it runs the base
 * handler, then checks the container's markers and its disabled flag.
 */
package talnolor;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class ExpandAnimationListener extends AnimatorListenerAdapter {
    public final MarkerContainer owner;

    public ExpandAnimationListener(MarkerContainer owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);

        // The null check keeps the loop off a container whose marker collection is unset.
        if (owner.markers != null && !owner.disabled) {
            for (AbstractMarker marker : owner.markers) {
                // no per-marker work is done on start
            }
        }
    }
}
