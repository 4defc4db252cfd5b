/*
 * Scrolls the tab layout horizontally to each animated value.
 */
package talnolor;

import android.animation.ValueAnimator;

import com.google.android.material.tabs.TabLayout;

public class TabScrollListener implements ValueAnimator.AnimatorUpdateListener {
    public final TabLayout tabLayout;

    public TabScrollListener(TabLayout tabLayout) {
        this.tabLayout = tabLayout;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animator must produce Integer values for this cast.
        tabLayout.scrollTo((int) valueAnimator.getAnimatedValue(), 0);
    }
}
