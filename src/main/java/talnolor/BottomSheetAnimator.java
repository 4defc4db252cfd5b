/*
 * Forwards each animation frame's value to the bottom sheet behavior's shape drawable as its
 * interpolation.
 */
package talnolor;

import android.animation.ValueAnimator;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class BottomSheetAnimator implements ValueAnimator.AnimatorUpdateListener {
    public final BottomSheetBehavior behavior;

    public BottomSheetAnimator(BottomSheetBehavior behavior) {
        this.behavior = behavior;
    }

    @Override
    public void onAnimationUpdate(final ValueAnimator animation) {
        // The animator must produce Float values, or this cast fails.
        final float offsetDelta = ((Float) animation.getAnimatedValue());
        // The drawable can be null; that frame is then skipped.
        final ShapeBackgroundDrawable shapeDrawable = behavior.h_2;
        if (shapeDrawable != null) {
            shapeDrawable.setInterpolation(offsetDelta);
        }

    }
}
