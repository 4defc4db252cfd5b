/*
 * Copies each animated value to both the X and Y scale of the c_3 view, so it scales evenly. The
 * animator must produce Float values, or the cast fails.
 */
package talnolor;

import android.animation.ValueAnimator;

public class ScaleAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final com.google.android.material.textfield.a delegate;

    public ScaleAnimatorListener(com.google.android.material.textfield.a delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        this.delegate.c_3.setScaleX(floatValue);
        this.delegate.c_3.setScaleY(floatValue);
    }
}
