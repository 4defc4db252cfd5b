/*
 * Gives a view a state list animator for its elevation. The elevation animates to zero while the
 * view is enabled, liftable and not lifted, and to the given elevation while it is only enabled;
 * any other state drops it to zero at once.
 */
package talnolor;

import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.view.View;

import com.google.android.material.R;

public class AppBarElevation {
    public static final int[] STATE_LIST_ANIMATOR_ATTRS = {android.R.attr.stateListAnimator};

    public static void setElevationAnimator(View v, float elevation) {
        int duration = v.getResources().getInteger(R.integer.app_bar_elevation_anim_duration);

        StateListAnimator r = new StateListAnimator();
        int[] liftableStateSet = { android.R.attr.state_enabled, R.attr.state_liftable, -R.attr.state_lifted };
        r.addState(liftableStateSet, ObjectAnimator.ofFloat(v, "elevation", 0.0F).setDuration(duration));

        // State sets are matched in the order they are added, so this broader enabled set must
        // come after the liftable one or it would hide it.
        int[] defaultStateSet = { android.R.attr.state_enabled };
        r.addState(defaultStateSet, ObjectAnimator.ofFloat(v, "elevation", elevation).setDuration(duration));

        // The empty set matches every state, so it catches disabled views last.
        int[] disabledStateSet = {};
        r.addState(disabledStateSet, ObjectAnimator.ofFloat(v, "elevation", 0.0F).setDuration(0));
        v.setStateListAnimator(r);
    }
}
