/*
 * Builds one AnimatorSet that plays two animations together over a duration read from resources.
 * The view's translationY goes from its current value to zero while the view model's mapPaddingTop
 * rises from zero to the view's height minus its bottom offset.
 */
package talnolor;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import de.talnolor.android.map.R;
import de.talnolor.map.viewmodel.MapViewModel;

/**
 * Slides the request inputs view in and animates the map's top padding along.
 */
public class InputsSlideAnimation implements AnimatorProvider {

    public final View view;
    public final MapViewModel mapViewModel;

    public InputsSlideAnimation(View view, MapViewModel mapViewModel) {
        this.view = view;
        this.mapViewModel = mapViewModel;
    }

    @Override
    public Animator createAnimator() {
        int translationBottom = ViewOffsets.getBottomOffset(view);
        float translationMiddle = view.getTranslationY();

        ObjectAnimator translationAnimation = ObjectAnimator.ofFloat(view, "translationY",
            translationMiddle, 0f);

        // ObjectAnimator writes the value through the view model's setMapPaddingTop setter; for
        // example, a 300 px view with a 50 px bottom offset ends at a padding of 250.
        ObjectAnimator paddingAnimation = ObjectAnimator.ofInt(mapViewModel, "mapPaddingTop",
            0, view.getHeight() - translationBottom);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(view.getContext().getResources()
            .getInteger(R.integer.haf_duration_request_inputs_enter));
        animatorSet.playTogether(translationAnimation, paddingAnimation);
        return animatorSet;
    }

}
