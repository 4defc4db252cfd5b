/*
 * Animator listener for a snackbar animation. At start it fades view g of the content layout, and
 * view h when visible, from opaque to transparent over 180 ms. At end it calls d with the stored
 * dismiss event.
 */
package talnolor;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.SnackbarContentLayout;

public class SnackbarAnimationListener extends AnimatorListenerAdapter {

    public final BaseTransientBottomBar snackbar;
    public final int dismissEvent;

    public SnackbarAnimationListener(BaseTransientBottomBar snackbar, int dismissEvent) {
        this.snackbar = snackbar;
        this.dismissEvent = dismissEvent;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        snackbar.d(dismissEvent);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // The cast expects d_3 to hold a SnackbarContentLayout; any other type throws
        // ClassCastException.
        SnackbarContentLayout contentLayout = (SnackbarContentLayout) snackbar.d_3;
        // Alpha is set to 1 first so the fade always starts fully opaque, even if an earlier fade
        // stopped partway.
        contentLayout.g.setAlpha(1f);
        contentLayout
                .g
                .animate()
                .alpha(0f)
                .setDuration(
                        180)
                .setStartDelay(0)
                .start();

        // View h is faded only while visible; when invisible or gone it is left untouched.
        if (contentLayout.h.getVisibility() == View.VISIBLE) {
            contentLayout.h.setAlpha(1f);
            contentLayout
                    .h
                    .animate()
                    .alpha(0f)
                    .setDuration(
                            180)
                    .setStartDelay(0)
                    .start();
        }
    }
}
